// Stand-in for the totf app's DeclareService: generate as kd.bos.standin.service.Generations does it.
package kd.bos.standin.service.totf;

import kd.bos.standin.service.Generations;

public class DeclareService {
    public String generate(String request) {
        return Generations.declare("totf", request);
    }
}
