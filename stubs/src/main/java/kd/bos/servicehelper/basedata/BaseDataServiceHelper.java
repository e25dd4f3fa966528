// Stand-in for the platform's base-data service. Exchange rates are "bd_exrate" records (exctable,
// orgcur, cur, convertmode, excval, effectdate, expirydate): the rate in force on the date, the
// latest effective one first; null when none. Base data is shared by every org here.
package kd.bos.servicehelper.basedata;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.standin.Query;

public class BaseDataServiceHelper {
    public static BigDecimal getExchangeRate(Long exchangeTableId, Long sourceCurrencyId, Long targetCurrencyId, Date date) {
        return rate(exchangeTableId, sourceCurrencyId, targetCurrencyId, null, date);
    }

    public static BigDecimal getExchangeRate(Long exchangeTableId, Long sourceCurrencyId, Long targetCurrencyId, String convertMode, Date date) {
        return rate(exchangeTableId, sourceCurrencyId, targetCurrencyId, new QFilter("convertmode", "=", convertMode), date);
    }

    private static BigDecimal rate(Long table, Long source, Long target, QFilter mode, Date date) {
        QFilter filter = new QFilter("exctable.id", "=", table).and(new QFilter("orgcur.id", "=", source))
                .and(new QFilter("cur.id", "=", target)).and(new QFilter("effectdate", "<=", date));
        List<DynamicObject> rows = Query.load("bd_exrate", new QFilter[]{filter, mode}, "effectdate desc");
        for (DynamicObject row : rows) {
            // dates in force are whole days: the rate holds through its expiry day
            if (row.getDate("expirydate") == null || DateUtils.addDays(DateUtils.truncate(row.getDate("expirydate"), Calendar.DATE), 1).after(date)) {
                return row.getBigDecimal("excval");
            }
        }
        return null;
    }

    /** Base data is shared by every org here: a condition every record meets. */
    public static QFilter getBaseDataFilter(String entityId, Long orgId) {
        return new QFilter("1", "=", 1);
    }

    public static DynamicObjectCollection queryBaseData(String entityId, Long orgId, QFilter filter, String selectFields) {
        return QueryServiceHelper.query(entityId, selectFields, new QFilter[]{filter});
    }
}
