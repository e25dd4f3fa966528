// Stand-in for the platform's operation log service: an entry is recorded (the host runner prints
// it as "log <app> <entity> org <org>: <operation> <description>").
package kd.bos.servicehelper.log;

import kd.bos.log.api.AppLogInfo;
import kd.bos.standin.Recorder;

public class LogServiceHelper {
    public static void addLog(AppLogInfo log) {
        Recorder.record("log " + log.getBizAppID() + " " + log.getBizObjID() + " org " + log.getOrgID() + ": "
                + log.getOpName() + " " + log.getOpDescription());
    }
}
