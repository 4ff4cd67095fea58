package org.ofbiz.labor.hr.salary;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ofbiz.base.util.Debug;
import org.ofbiz.base.util.UtilMisc;
import org.ofbiz.entity.GenericDelegator;
import org.ofbiz.entity.GenericEntityException;
import org.ofbiz.entity.GenericValue;
import org.ofbiz.entity.util.EntityUtil;

/**
 * Employee look-ups and month keys that the salary and attendance work share.
 */
public class SalaryEvent {

    public static final String module = SalaryEvent.class.getName();

    /** The employees in service (isEffective "Y"), or null when they cannot be read. */
    public static List<GenericValue> getEffectiveEmpList(GenericDelegator delegator) {
        try {
            return delegator.findByAnd("LbEmpBaseInfo", UtilMisc.toMap("isEffective", "Y"));
        } catch (GenericEntityException e) {
            Debug.logError(e.getMessage(), module);
            return null;
        }
    }

    /** "yyyyMM" of the date moved by the given number of months; 0 is the date's own month. */
    public static String getYearAndMonth(Date date, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.MONTH, months);
        return new SimpleDateFormat("yyyyMM").format(c.getTime());
    }

    public static GenericValue getEmpBaseInfoById(String empId, GenericDelegator delegator) {
        try {
            return delegator.findByPrimaryKey("LbEmpBaseInfo", UtilMisc.toMap("empId", empId));
        } catch (GenericEntityException e) {
            Debug.logError(e.getMessage(), module);
            return null;
        }
    }

    /** The first employee of that name, or null. */
    public static GenericValue getEmpBaseInfoByName(String empName, GenericDelegator delegator) {
        try {
            return EntityUtil.getFirst(delegator.findByAnd("LbEmpBaseInfo", UtilMisc.toMap("empName", empName)));
        } catch (GenericEntityException e) {
            Debug.logError(e.getMessage(), module);
            return null;
        }
    }
}
