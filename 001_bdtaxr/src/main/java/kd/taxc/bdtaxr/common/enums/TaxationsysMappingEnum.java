/*
 * Maps each taxation system constant to its record id in `bd_taxationsys` and to its number. The
 * two static lookups resolve either key back to the constant.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.utils.EnumUtils;

/**
 * 纳税主体税制 bd_taxationsys  id 与number 映射
 */
public enum TaxationsysMappingEnum {
    CHN(1L,"001"),
    USA(1636078644810086400L,"USA"),
    JAP(1639891185130547200L,"JAP"),
    AUS(1641472332713202688L,"AUS"),
    SGP(1641472878945800192L,"SGP"),
    GBR(1641473561812045824L,"GBR"),
    DEU(1641474108371800064L,"DEU");

    private Long id;
    private String number;
    TaxationsysMappingEnum(Long id, String number){
        this.id = id;
        this.number = number;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public static TaxationsysMappingEnum getEnumByNumber(String number){
        return EnumUtils.getEnumByPredicate(e->e.getNumber().equalsIgnoreCase(number),()->TaxationsysMappingEnum.values());
    }

    public static TaxationsysMappingEnum getEnumById(Long id){
        // Compares with primitive `long` values, so `Long` objects outside the boxing cache, such
        // as 1636078644810086400L, still match. Comparing them with `==` on the objects would not.
        return EnumUtils.getEnumByPredicate(e->e.getId().longValue() == id.longValue(),()->TaxationsysMappingEnum.values());
    }
}
