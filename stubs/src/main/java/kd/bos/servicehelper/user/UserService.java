// Stand-in for the platform's user service handed to the filter builder (current-user conditions).
package kd.bos.servicehelper.user;

public class UserService {
}
