// Stand-in for the platform's organisation reference property: base data of bos_org with the
// organisation function it is limited to.
package kd.bos.entity.property;

public class OrgProp extends BasedataProp {
    private final String orgFunc;

    public OrgProp(String name, String orgFunc) {
        super(name, "bos_org");
        this.orgFunc = orgFunc;
    }

    public String getOrgFunc() {
        return orgFunc;
    }
}
