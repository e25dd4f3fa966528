// Stand-in for the platform's time service handed to the filter builder (current-date conditions).
package kd.bos.service;

public class TimeService {
}
