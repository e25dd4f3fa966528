// Stand-in for the tcret app's DeclareService: generate as kd.bos.standin.service.Generations does it.
package kd.bos.standin.service.tcret;

import kd.bos.standin.service.Generations;

public class DeclareService {
    public String generate(String request) {
        return Generations.declare("tcret", request);
    }
}
