/*
 * Models one account node by id, parent id and numbers, and gathers its descendants from a flat
 * list into childNodes.
 */
package kd.taxc.bdtaxr.common.dto;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BdAccountDto {
    String number;
    Long id;
    Long parentId;
    String longNumber;
    /**
     * Each instance starts with an empty set. Because this class overrides neither equals nor
     * hashCode, the set tells nodes apart by identity.
     */
    Set<BdAccountDto> childNodes = new HashSet<>();

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getLongNumber() {
        return longNumber;
    }

    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    public Set<BdAccountDto> getChildNodes() {
        return childNodes;
    }


    /**
     * Adds every list entry whose parentId equals target's id, then recurses on it. All
     * descendants therefore land in this one set; the children's own sets stay untouched. Example:
     * this=1, list {2→1, 3→2} gives {2,3}. A null target id throws, and cyclic parent links
     * recurse without end.
     */
    public BdAccountDto addChildNodes(BdAccountDto target, List<BdAccountDto> list) {
        for (BdAccountDto BdAccountDto : list) {
            if (target.getId()
                    .equals(BdAccountDto.getParentId())) {
                childNodes.add(BdAccountDto);
                addChildNodes(BdAccountDto, list);
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return "BdAccountDto{" +
                "number='" + number + '\'' +
                ", childNodes=" + childNodes +
                '}';
    }
}
