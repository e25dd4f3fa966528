// Stand-in for the tctsa app's TaxcSjfbService: answers as tctb's data distribution service does,
// from the same records (tctb_tjsjb).
package kd.bos.standin.service.tctsa;

import kd.bos.standin.service.tctb.TaxcSjfbTctbService;

public class TaxcSjfbService extends TaxcSjfbTctbService {
}
