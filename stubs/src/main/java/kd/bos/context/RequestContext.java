// Stand-in for the platform's request context: one user, one org, one account.
package kd.bos.context;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private long currUserId = 100001L;
    private long orgId = 100000L;

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() { return currUserId; }
    public void setCurrUserId(long id) { this.currUserId = id; }
    public String getUserId() { return String.valueOf(currUserId); }
    public long getOrgId() { return orgId; }
    public void setOrgId(long orgId) { this.orgId = orgId; }
}
