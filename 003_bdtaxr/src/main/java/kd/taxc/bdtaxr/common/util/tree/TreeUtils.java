package kd.taxc.bdtaxr.common.util.tree;

import java.util.List;

import kd.bos.entity.tree.TreeNode;

/**
 * 树的组装：按 parentid 挂上子节点，返回根节点。
 */
public class TreeUtils {
    public static List<TreeNode> buildWithChildren(List<TreeNode> nodes) {
        return kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils.buildWithChildren(nodes);
    }
}
