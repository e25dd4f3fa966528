// Stand-in for the platform's main entity type: adds the database route key.
package kd.bos.entity;

public class MainEntityType extends EntityType {
    private String dbRouteKey = "taxc";

    public MainEntityType(String name) {
        super(name);
    }

    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }
}
