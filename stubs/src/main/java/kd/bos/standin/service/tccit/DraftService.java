// Stand-in for the tccit app's DraftService: generate as kd.bos.standin.service.Generations does it.
package kd.bos.standin.service.tccit;

import kd.bos.standin.service.Generations;

public class DraftService {
    public String generate(String request) {
        return Generations.draft("tccit", request);
    }
}
