// Stand-in for the tcwat app's AccrualService: generate as kd.bos.standin.service.Generations does it.
package kd.bos.standin.service.tcwat;

import kd.bos.standin.service.Generations;

public class AccrualService {
    public String generate(String request) {
        return Generations.accrual("tcwat", request);
    }
}
