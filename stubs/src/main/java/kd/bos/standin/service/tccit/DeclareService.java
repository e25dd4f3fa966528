// Stand-in for the tccit app's DeclareService: generate as kd.bos.standin.service.Generations does it.
package kd.bos.standin.service.tccit;

import kd.bos.standin.service.Generations;

public class DeclareService {
    public String generate(String request) {
        return Generations.declare("tccit", request);
    }
}
