/*
 * Builds a DeclareMQMessage from a declaration DynamicObject and publishes it to one queue through
 * MQSender. The three entry points differ in where the template type and period come from. The
 * single send uses the declaration's own period and also sets a pay date. The batch send can take
 * the template type from a table-type mapping. The taxable-list send takes the period from its
 * arguments. Every message gets one data entry that repeats the period together with the tax type
 * id.
 */
package kd.taxc.bdtaxr.common.mq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.taxc.bdtaxr.common.enums.TableTypeMappingTemplateTypeEnum;

/**
 * 申报表变更消息（申报、缴款、导入、撤销申报）：发送到申报队列，应税清单等订阅方据此更新状态。
 * 申报表为 tcvat_nsrxx（模板类型 type）或多申报表主表（模板类型 templatetype.number）的单据。
 */
public class DeclareMQSender {

    public static final String QUEUE = "taxc_bdtaxr_declare_queue";

    /**
     * 申报表的缴款或申报消息
     *
     * @param declare    申报表
     * @param paydate    缴款期限，可为 null
     * @param type       消息类型，DeclareMQType 的名称
     * @param operateKey 触发的操作编码，大写后为消息事件
     */
    public static void sendMQ(DynamicObject declare, Date paydate, String type, String operateKey) {
        // The pay date is added after build, so only this overload fills it. A null paydate gives
        // a null field.
        DeclareMQMessage message = build(declare, declareType(declare), declare.getDate("skssqq"), declare.getDate("skssqz"), type, operateKey);
        message.setPaydate(MQSender.date(paydate));
        MQSender.publish(QUEUE, message);
    }

    /**
     * 一批申报表的消息（如引入申报表后），模板类型按报表类型取，报表类型没有对应时取申报表自身的模板类型
     */
    public static void sendMQ(DynamicObjectCollection declares, String tableType, String type, String event) {
        // The mapping is looked up once per batch. If it resolves, its template type overrides
        // every declaration's own type.
        TableTypeMappingTemplateTypeEnum mapping = TableTypeMappingTemplateTypeEnum.getEnumByTableType(tableType);
        for (DynamicObject declare : declares) {
            String declareType = mapping != null ? mapping.getTemplateType() : declareType(declare);
            MQSender.publish(QUEUE, build(declare, declareType, declare.getDate("skssqq"), declare.getDate("skssqz"), type, event));
        }
    }

    /**
     * 应税清单的申报表消息，属期为给定的起止（如撤销申报时的属期）
     */
    public static void sendTaxableListMQ(DynamicObject declare, Date skssqq, Date skssqz, String type, String event) {
        MQSender.publish(QUEUE, build(declare, declareType(declare), skssqq, skssqz, type, event));
    }

    private static DeclareMQMessage build(DynamicObject declare, String declareType, Date skssqq, Date skssqz, String type, String event) {
        DeclareMQMessage message = new DeclareMQMessage();
        message.setDeclareType(declareType);
        message.setSbbid(declare.getString("id"));
        message.setOrg(MQSender.id(declare, "org"));
        message.setTaxauthority(MQSender.id(declare, "taxauthority"));
        message.setTopic(type);
        // Locale.ROOT keeps upper-casing independent of the default locale, so "unsubmit" always
        // becomes "UNSUBMIT", the DeclareMQEvent name.
        message.setEvent(event == null ? null : event.toUpperCase(Locale.ROOT));
        message.setSkssqq(MQSender.date(skssqq));
        message.setSkssqz(MQSender.date(skssqz));
        message.setPaystatus(declare.getString("paystatus"));
        message.setDeclarestatus(declare.getString("declarestatus"));
        message.setBillno(declare.getString("billno"));
        DeclareMQMessageData data = new DeclareMQMessageData();
        data.setSkssqq(message.getSkssqq());
        data.setSkssqz(message.getSkssqz());
        // MQSender.id returns null when taxtype is missing, null or "", so the data entry then has
        // a null tax type.
        Long taxType = MQSender.id(declare, "taxtype");
        data.setTaxType(taxType == null ? null : String.valueOf(taxType));
        message.setData(new ArrayList<>(Collections.singletonList(data)));
        return message;
    }

    private static String declareType(DynamicObject declare) {
        // Records without a "type" property, or with an empty one, fall back to
        // templatetype.number. For example, a tcvat_nsrxx row whose type is "zzsybnsr" uses that
        // value.
        String type = declare.containsProperty("type") ? declare.getString("type") : null;
        return type != null && !type.isEmpty() ? type : declare.getString("templatetype.number");
    }

}
