package kd.taxc.bdtaxr.formplugin.accessconfig;

import static org.junit.jupiter.api.Assertions.assertTrue;

import static host.Scenarios.play;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The fetch-rule configuration dialogs (advanced configuration, filter conditions) and the rule
 * form base that opens them, played from the host runner on the scenarios beside them.
 */
class AccessConfigDialogsTest {

    @Test
    void advancedConfReturnsTheChosenLogic() throws IOException {
        String out = play("001_bdtaxr", "accessconfig_advanced.json");
        assertTrue(out.contains("combofield items: [bqhj 本期合计, bnlj 本年累计]"), out);
        assertTrue(out.contains("returns {jsbl=0, vatrate=0, advancedconf=本年累计, advancedconfjson=bnlj, yzvatrate=0}"), out);
        // a value not offered falls back to the first option; jsflqs shows the rate it was given
        assertTrue(out.contains("show vatrate"), out);
        assertTrue(out.contains("returns {jsbl=0, vatrate=0.13, advancedconf=本期合计, advancedconfjson=bqhj, yzvatrate=0}"), out);
        // no option to choose: OK is refused, the dialog stays open
        assertTrue(out.contains("combofield items: []"), out);
        assertTrue(out.contains("> {\"click\":\"btnok\"}\n  error: 请选择取数逻辑\n> {\"click\":\"btncancel\"}\n  closed bdtaxr_advancedconf"), out);
    }

    @Test
    void filterDialogReturnsJsonAndDescription() throws IOException {
        String out = play("001_bdtaxr", "accessconfig_filter.json");
        // columns: the entity's fields that the data source marks as where fields, captions from it
        assertTrue(out.contains("filtergridap columns: [org.number [67, 83, 17, 34, 59, 58, 60, 211], org.name "), out);
        assertTrue(out.contains("invoicetype.name [67, 83, 17, 34, 59, 58, 60, 211], buyername \"购方名称\" "), out);
        assertTrue(out.contains("filterdescription=购方名称 包含 甲公司 并且 invoicetype.number 在……中 1;2, filtervalue={\"filterRow\":"
                + "[{\"compareType\":\"59\",\"fieldName\":\"buyername\""), out);
    }

    @Test
    void ruleFormOpensBothDialogsAndKeepsTheirValues() throws IOException {
        String out = play("001_bdtaxr", "accessconfig_rule.json");
        assertTrue(out.contains("F7 table on row 0: list tctb_custom_datasource for org 100, filter [(id in [5000000001, 5000000006, 5000000005])]"), out);
        assertTrue(out.contains("F7 amountfield on row 0: list tctb_datasource_entry, filter [(tableid = 5000000001 AND (state = 1) AND (isamount = 1))], rows [714]"), out);
        // the default access logic comes from DefaultAdvanceConfService through the dispatcher
        assertTrue(out.contains("advancedConfValue=sqqms"), out);
        assertTrue(out.contains("returned: \"sqqms\""), out);
        assertTrue(out.contains("filtercondition=购方名称 包含 甲公司, conditionjson={\"filterRow\""), out);
        assertTrue(out.contains("basedatatype=tctb_datasource_entry, advancedconf=本年累计, advancedconfjson=bnlj"), out);
        // balance closing column: absolute; multi-declare table: row members
        assertTrue(out.contains("amountfield=ref(761), absolute=true"), out);
        assertTrue(out.contains("basedatatype=tpo_col_member"), out);
        assertTrue(out.contains("entryentity.table=5000000006, entryentity.amountfield=761, entryentity.absolute=true"), out);
        // harmless mistakes: filter or amount field before a data source
        assertTrue(out.contains("tip: 请先选择数据源。\n  operation setting cancelled"), out);
        assertTrue(out.contains("F7 amountfield on row 0 cancelled"), out);
    }

    @Test
    void exchangeRatePanelFollowsTheCaller() throws IOException {
        String direct = play("001_bdtaxr", "accessconfig_advanced.json");
        assertTrue(direct.contains("hide rateflexpanelap"), direct);
        String out = play("001_bdtaxr", "accessconfig_rule.json");
        // opened from a tccit rule form: shown, conversion fields must be filled once asked for
        assertTrue(out.contains("show rateflexpanelap"), out);
        assertTrue(out.contains("tip: 请先选择汇率表\n  F7 originalcoin cancelled"), out);
        assertTrue(out.contains("metadata of exratetable: {item={mi=true}}"), out);
        assertTrue(out.contains("error: 必录字段不得为空"), out);
        assertTrue(out.contains("F7 originalcoin: list bd_currency, filter [(id in [71, 73])], rows [71, 73]"), out);
        assertTrue(out.contains("F7 targetcoin: list bd_currency, filter [(id in [72])], rows [72]"), out);
        assertTrue(out.contains("exratejson={\"convertrate\":true,\"exratelogic\":\"end\",\"exratetable\":\"61\",\"exratetype\":\"1\",\"originalcoin\":\"71\",\"targetcoin\":\"72\"}"), out);
    }

    @Test
    void multiDeclareSourceNeedsExactlyOneRowFilter() throws IOException {
        String out = play("001_bdtaxr", "accessconfig_filter.json");
        assertTrue(out.contains("filtergridap filter: [org.number 67 1001]\n> {\"click\":\"btnok\"}\n  error: 行维必填"), out);
        assertTrue(out.contains("error: 行维只可录入一行"), out);
        assertTrue(out.contains("returns {filterdescription=row.number 等于 A01, filtervalue="), out);
    }

    @Test
    void savedFilterIsRestoredAndLedgerGetsDefaultRows() throws IOException {
        String out = play("001_bdtaxr", "accessconfig_filter.json");
        assertTrue(out.contains("filtergridap filter: [buyername 59 甲公司, invoicetype.number 17 1;2]\n> {\"f7\""), out);
        assertTrue(out.contains("filter [(number in [1, 2, 3, 4, 5, 15, 26, 27]), (number not in [2, 4, 27])], rows [1], selected [1, 2]"), out);
        assertTrue(out.contains("tip: 第4行之前存在配置行未配置数据的情况，请先配置好。"), out);
        // a voucher's saved dimension row is read back from the description: compare type and typed text
        assertTrue(out.contains("filtergridap filter: [assgrp 59 物料:打印机, booktype.number 67 02]"), out);
        // a voucher opened without a saved filter: main book and audited status; OK adds back a removed one
        assertTrue(out.contains("filtergridap filter: [booktype.number 67 01, billstatus 105 C]"), out);
        assertTrue(out.contains("filterdescription=记账日期 等于 2024-01-31 并且 booktype.number 等于 01 并且 billstatus 等于 C"), out);
    }

    @Test
    void balanceOffersTheAccountingDimensionAsOneColumn() throws IOException {
        String out = play("001_bdtaxr", "accessconfig_filter.json");
        assertTrue(out.contains("filtergridap columns: [assgrp \"核算维度\" [59, 58]]"), out);
        assertTrue(out.contains("returns {filterdescription=核算维度 包含 供应商:丙公司 并且 booktype.number 等于 01"), out);
        assertTrue(out.contains("filtergridap filter: [assgrp 59 供应商:丙公司, booktype.number 67 01]"), out);
        // no assist row holds both 丙公司 and 丁公司: the rule form is told and the row is emptied
        assertTrue(out.contains("tip: 输入的核算维度条件无匹配值，核算维度过滤条件已置空."), out);
    }
}
