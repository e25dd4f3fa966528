/*
 * Hands out one shared CustomSourceDataServiceImpl, created by the nested holder class on the
 * first getInstance call and reused afterwards.
 */
package kd.taxc.bdtaxr.business.customsource;

import kd.taxc.bdtaxr.business.customsource.impl.CustomSourceDataServiceImpl;

public class CustomSourceFactory {

    private CustomSourceFactory(){}
    private static class SingleCustomSource {

        private static CustomSourceDataService INSTANCE = new CustomSourceDataServiceImpl();

    }

    public static CustomSourceDataService getInstance() {
        return SingleCustomSource.INSTANCE;
    }

}
