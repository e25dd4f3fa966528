// Stand-in for the itp app's AccrualService: generate as kd.bos.standin.service.Generations does it.
package kd.bos.standin.service.itp;

import kd.bos.standin.service.Generations;

public class AccrualService {
    public String generate(String request) {
        return Generations.accrual("itp", request);
    }
}
