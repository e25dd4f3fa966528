/*
 * Stores and reads objects in a page cache as JSON strings, links tree nodes into parents and
 * children, and queries bos_org rows (id, number, name) sorted by number. An org query can be
 * limited to permitted or enabled organizations, or built from a single field condition.
 */
package kd.taxc.bdtaxr.common.tctb.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 页面缓存中的对象（JSON 往返）、树的组装与组织查询。
 */
public class TreeUtils {

    public static <T> T getCache(IPageCache pageCache, String key, Class<T> type) {
        // A null cache, a missing key or an empty string all return null rather than failing to
        // parse.
        String json = pageCache == null ? null : pageCache.get(key);
        return json == null || json.isEmpty() ? null : JSON.parseObject(json, type);
    }

    public static void putCache(IPageCache pageCache, String key, Object value) {
        // Unlike getCache, this requires a non-null pageCache.
        pageCache.put(key, JSON.toJSONString(value));
    }

    public static void removeCache(IPageCache pageCache, String key) {
        pageCache.remove(key);
    }

    /** 按 parentid 挂上子节点，返回根节点（父节点不在列表中的节点），保持列表顺序。 */
    public static List<TreeNode> buildWithChildren(List<TreeNode> nodes) {
        // When ids repeat, the later node replaces the earlier one as the parent candidate.
        Map<String, TreeNode> byId = new LinkedHashMap<>();
        for (TreeNode node : nodes) {
            byId.put(node.getId(), node);
        }
        List<TreeNode> roots = new ArrayList<>();
        for (TreeNode node : nodes) {
            TreeNode parent = node.getParentid() == null ? null : byId.get(node.getParentid());
            // A node whose parent is missing from the list, or which names itself as parent,
            // becomes a root. For example, A (no parent), B (parent A) and C (parent X) give the
            // roots [A, C], with B under A.
            if (parent == null || parent == node) {
                roots.add(node);
            } else {
                // Children lists are created only when a node first gains a child.
                if (parent.getChildren() == null) {
                    parent.setChildren(new ArrayList<>());
                }
                parent.getChildren().add(node);
            }
        }
        return roots;
    }

    /** 有权限的组织（id、number、name），按编码排序。 */
    public static DynamicObjectCollection queryOrgListHasPermission(HasPermOrgResult hasPermOrgs, boolean onlyEnabled) {
        List<QFilter> filters = new ArrayList<>();
        // A null result, or all-org permission, adds no id filter.
        if (hasPermOrgs != null && !hasPermOrgs.hasAllOrgPerm()) {
            // A null permitted list becomes an empty id set, so the "in" filter matches no
            // organization.
            Set<Long> ids = new HashSet<>(hasPermOrgs.getHasPermOrgs() == null ? new ArrayList<>() : hasPermOrgs.getHasPermOrgs());
            filters.add(new QFilter("id", "in", ids));
        }
        if (onlyEnabled) {
            // Excludes only organizations whose enable is "0".
            filters.add(new QFilter("enable", "!=", "0"));
        }
        return QueryServiceHelper.query("bos_org", "id,number,name", filters.toArray(new QFilter[0]), "number");
    }

    public static DynamicObjectCollection queryOrgListByCondition(QFilter filter) {
        return QueryServiceHelper.query("bos_org", "id,number,name", new QFilter[]{filter}, "number");
    }

    /** 组织查询条件：字段等于值（id 按数值）。 */
    public static QFilter convertParam(String field, String value) {
        // Only the "id" field is compared as a Long, so its value must be numeric. Other fields
        // compare as text, and a null value stays null.
        return new QFilter(field, "=", "id".equals(field) && value != null ? (Object) Long.valueOf(value) : value);
    }
}
