// Stand-in for the tccit app's AccrualService: generate as kd.bos.standin.service.Generations does it.
package kd.bos.standin.service.tccit;

import kd.bos.standin.service.Generations;

public class AccrualService {
    public String generate(String request) {
        return Generations.accrual("tccit", request);
    }
}
