/*
 * A plain mutable holder of string fields for one list row, with one getter and one setter per
 * field and no checks, parsing or conversion. Screens copy JSON values into whichever fields their
 * adapter reads, so a field's name does not always match its content. For example, FSR_List stores
 * the complaint number and name in title, the remark in address and the date in
 * contactPhoneNumber, because PendingAdapter shows exactly those three.
 */
package adapter;

/** A service call (lead), an FSR or a leave row as the list screens fill it. */
public class Item {

    /**
     * Every field starts null, and a getter returns null until its setter runs. PendingAdapter
     * passes title, address and contactPhoneNumber to setText unchanged, so a missing value
     * reaches the view as null.
     */
    private String id, cid, title, name, address, city, state, contactPhoneNumber, startdate, enddate, brandname, equipment_serial_no, description, pdescription, call_name, machine_model_name, model_name, call_category, call_assign_by, camobile, callermobile, caltno, email, date, status, tag;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    public String getContactPhoneNumber() { return contactPhoneNumber; }
    public void setContactPhoneNumber(String contactPhoneNumber) { this.contactPhoneNumber = contactPhoneNumber; }

    /**
     * Start and end dates are kept as the raw strings given to the setter; nothing here parses,
     * orders or checks them.
     */
    public String getStartdate() { return startdate; }
    public void setStartdate(String startdate) { this.startdate = startdate; }

    public String getEnddate() { return enddate; }
    public void setEnddate(String enddate) { this.enddate = enddate; }

    public String getBrandname() { return brandname; }
    public void setBrandname(String brandname) { this.brandname = brandname; }

    public String getEquipment_serial_no() { return equipment_serial_no; }
    public void setEquipment_serial_no(String equipment_serial_no) { this.equipment_serial_no = equipment_serial_no; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getPdescription() { return pdescription; }
    public void setPdescription(String pdescription) { this.pdescription = pdescription; }

    /**
     * Call, model and category values are also free strings, with no fixed set of allowed values
     * enforced here.
     */
    public String getCall_name() { return call_name; }
    public void setCall_name(String call_name) { this.call_name = call_name; }

    public String getMachine_model_name() { return machine_model_name; }
    public void setMachine_model_name(String machine_model_name) { this.machine_model_name = machine_model_name; }

    public String getModel_name() { return model_name; }
    public void setModel_name(String model_name) { this.model_name = model_name; }

    public String getCall_category() { return call_category; }
    public void setCall_category(String call_category) { this.call_category = call_category; }

    public String getCall_assign_by() { return call_assign_by; }
    public void setCall_assign_by(String call_assign_by) { this.call_assign_by = call_assign_by; }

    /**
     * The several phone-like fields are separate strings; setting one does not fill or check
     * another.
     */
    public String getCamobile() { return camobile; }
    public void setCamobile(String camobile) { this.camobile = camobile; }

    public String getCallermobile() { return callermobile; }
    public void setCallermobile(String callermobile) { this.callermobile = callermobile; }

    public String getCaltno() { return caltno; }
    public void setCaltno(String caltno) { this.caltno = caltno; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    /**
     * The date is a free string like the others, so sorting or comparing rows by it would compare
     * text, not time.
     */
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    /**
     * Status is stored as given; any meaning of its values lives in the code that sets or reads
     * it.
     */
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
}
