/*
 * A plain mutable holder of string fields with getters and setters and no checks. Screens store
 * values in whichever field their adapter reads, whatever that field's name.
 */
package adapter;

/** A person (user, employee, dealer customer) or a leave row as the screens fill it. */
public class User {

    /**
     * Fields are reused for other data. Emp_Leave_List puts the leave type in userType, the from
     * date in state, the to date in city and the reason in mobile, while Emp_List puts the image
     * value in state.
     */
    private String id, eid, name, city, state, mobile, email, attendance, address, userType, image, model;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getEid() { return eid; }
    public void setEid(String eid) { this.eid = eid; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getAttendance() { return attendance; }
    public void setAttendance(String attendance) { this.attendance = attendance; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
}
