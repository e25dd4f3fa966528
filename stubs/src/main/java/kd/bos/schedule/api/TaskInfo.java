// Stand-in for the platform's scheduled task state: SCHEDULED, RUNNING, COMPLETED or FAILED.
package kd.bos.schedule.api;

public class TaskInfo {
    private final String id;
    private final String status;

    public TaskInfo(String id, String status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
