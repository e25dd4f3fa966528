// Stand-in for the tcret app's AccrualService: generate as kd.bos.standin.service.Generations does it.
package kd.bos.standin.service.tcret;

import kd.bos.standin.service.Generations;

public class AccrualService {
    public String generate(String request) {
        return Generations.accrual("tcret", request);
    }
}
