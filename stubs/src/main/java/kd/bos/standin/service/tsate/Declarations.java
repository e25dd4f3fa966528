// Part of the stand-in tsate app (tax-enterprise direct connect): the declaration records its
// services work on, tsate_declare_query_list {org, type, skssqq, skssqz, nsrmc, bqybtse, channel,
// riskmsg, declarestatus, paystatus, paydate}. declarestatus: 0 not declared, 1 declared, 2 cancel
// sent to the tax bureau, 3 cancelled; paystatus: 0 unpaid, 1 paid, 2 payment scheduled (paydate).
// A task is sent (rules checked again) only for a record with a channel; the bureau takes every task.
// Answers are the raw data (ServiceInvokeUtils wraps whatever tsate returns).
package kd.bos.standin.service.tsate;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Query;
import kd.bos.standin.Store;

final class Declarations {
    static final String ENTITY = "tsate_declare_query_list";

    private Declarations() {
    }

    static List<DynamicObject> load(List<Long> ids) {
        return Query.load(ENTITY, new QFilter[]{new QFilter("id", "in", ids)}, null);
    }

    /** "nsrmc skssqq 至 skssqz" for messages. */
    static String descr(DynamicObject d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        return d.getString("nsrmc") + " " + (d.getDate("skssqq") == null ? "" : f.format(d.getDate("skssqq")))
                + " 至 " + (d.getDate("skssqz") == null ? "" : f.format(d.getDate("skssqz")));
    }

    static boolean declared(DynamicObject d) {
        return "1".equals(d.getString("declarestatus"));
    }

    /** Why a record cannot be paid (now or on a date), or null. */
    static String payRefusal(DynamicObject d) {
        if (!declared(d)) {
            return descr(d) + " 未申报成功，不能缴款";
        }
        if ("1".equals(d.getString("paystatus"))) {
            return descr(d) + " 已缴款，不能重复缴款";
        }
        if ("2".equals(d.getString("paystatus"))) {
            return descr(d) + " 已预约缴款";
        }
        if (d.getBigDecimal("bqybtse").compareTo(BigDecimal.ZERO) <= 0) {
            return descr(d) + " 应补（退）税额不大于0，无需缴款";
        }
        return null;
    }

    /** id -> reason for each record the rule refuses. */
    static Map<Long, String> refusals(List<Long> ids, Function<DynamicObject, String> rule) {
        Map<Long, String> out = new LinkedHashMap<>();
        for (DynamicObject d : load(ids)) {
            String reason = rule.apply(d);
            if (reason != null) {
                out.put(d.getLong("id"), reason);
            }
        }
        return out;
    }

    /**
     * Sends a task per record: one the rule refuses, or with no channel, fails; else the bureau
     * takes it and the change is saved.
     */
    static List<Map<String, Object>> send(List<Long> ids, Function<DynamicObject, String> rule, Consumer<DynamicObject> change) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (DynamicObject d : load(ids)) {
            String channel = d.getString("channel");
            String failmsg = rule.apply(d);
            if (failmsg == null && (channel == null || channel.isEmpty())) {
                failmsg = descr(d) + " 未配置申报通道";
            }
            if (failmsg == null) {
                change.accept(d);
                Store.get().save(d);
            }
            out.add(result(d.getLong("id"), failmsg != null, failmsg));
        }
        return out;
    }

    static Map<String, Object> result(long id, boolean fail, String failmsg) {
        Map<String, Object> r = new HashMap<>();
        r.put("id", id);
        r.put("isfail", fail);
        r.put("failmsg", failmsg);
        return r;
    }

    /** Whether any declaration of the orgs has a channel. */
    static Boolean support(List<Long> orgIds) {
        for (DynamicObject d : Query.load(ENTITY, new QFilter[]{new QFilter("org.id", "in", orgIds)}, null)) {
            if (d.getString("channel") != null && !d.getString("channel").isEmpty()) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
}
