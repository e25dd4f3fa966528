// Stand-in for another app's fetch-rule form plug-in: tccit's profits rule form (tccit_profits_rule,
// its metadata in stubs/src/main/resources/metadata) is built on the module's
// AbstractAccessConfigPlugin, which does all its work: data source and amount field pickers, the
// filter and advanced-configuration dialogs, the default access logic.
package kd.bos.standin.example;

import kd.taxc.bdtaxr.formplugin.accessconfig.AbstractAccessConfigPlugin;

public class ProfitsRuleAccessConfigPlugin extends AbstractAccessConfigPlugin {
}
