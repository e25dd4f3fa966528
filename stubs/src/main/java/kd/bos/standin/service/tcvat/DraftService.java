// Stand-in for the tcvat app's DraftService: generate as kd.bos.standin.service.Generations does it.
package kd.bos.standin.service.tcvat;

import kd.bos.standin.service.Generations;

public class DraftService {
    public String generate(String request) {
        return Generations.draft("tcvat", request);
    }
}
