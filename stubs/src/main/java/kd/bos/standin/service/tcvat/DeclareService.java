// Stand-in for the tcvat app's DeclareService: generate as kd.bos.standin.service.Generations does it.
package kd.bos.standin.service.tcvat;

import kd.bos.standin.service.Generations;

public class DeclareService {
    public String generate(String request) {
        return Generations.declare("tcvat", request);
    }
}
