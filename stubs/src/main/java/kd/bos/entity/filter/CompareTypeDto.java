// Stand-in for the platform's compare type offered on a filter column, by its code.
package kd.bos.entity.filter;

public class CompareTypeDto {
    private final String id;

    public CompareTypeDto(String id) {
        this.id = id;
    }

    public String getId() { return id; }

    @Override
    public String toString() {
        return id;
    }
}
