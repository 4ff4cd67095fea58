package org.ofbiz.labor.hr.attendance;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.ofbiz.entity.GenericDelegator;
import org.ofbiz.entity.GenericValue;

/** The rules the salary work rests on, against H2 in memory. */
class AttendanceRulesTest {

    static GenericDelegator delegator;
    static GenericValue employee;

    @BeforeAll
    static void openDatabase() throws Exception {
        delegator = new GenericDelegator("jdbc:h2:mem:rules;DB_CLOSE_DELAY=-1");
        employee = delegator.makeValue("LbEmpBaseInfo");
        employee.set("empId", "E1");
        employee.set("empName", "张三");
        employee.set("departmentId", "D1");
        employee.set("isEffective", "Y");
        delegator.create(employee);
    }

    static void assertNumber(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual), expected + " != " + actual);
    }

    @Test
    void weekdaysOfAMonth() {
        assertEquals(20, AttendanceEvent.getWoringDay("2011-02"));
        assertEquals(22, AttendanceEvent.getWoringDay("2011-12"));
        assertEquals(20, AttendanceEvent.getWoringDay("201102"));
        assertEquals(20, AttendanceEvent.getWoringDay("2011-2"));
        assertEquals(0, AttendanceEvent.getWoringDay(""));
    }

    @Test
    void leaveDaysWithinAndAcrossAMonth() {
        assertEquals("4", AttendanceEvent.getLeaveDay(Date.valueOf("2011-01-03"), Date.valueOf("2011-01-07")));
        assertEquals("3", AttendanceEvent.getLeaveDay(Date.valueOf("2011-01-30"), Date.valueOf("2011-02-02")));
    }

    @Test
    void attendanceDaysAndWorkHoursLessAppliedLeaveOfTheMonth() throws Exception {
        AttendanceEvent.createLeaveRecord(employee, Date.valueOf("2011-04-11"), "2", delegator);
        AttendanceEvent.createLeaveRecord(employee, Date.valueOf("2011-05-02"), "3", delegator);
        GenericValue unapplied = delegator.makeValue("LbLeaveRecord");
        unapplied.set("recordId", "UNAPPLIED");
        unapplied.set("empId", "E1");
        unapplied.set("startDate", Date.valueOf("2011-04-20"));
        unapplied.set("leaveDay", "5");
        unapplied.set("isApply", "N");
        delegator.create(unapplied);
        assertNumber("19", AttendanceEvent.getAttendanceDay("E1", "2011-04", delegator));

        assertNumber("168", AttendanceEvent.getEmployeeAttenWorkHour("E1", "201104", delegator));
        AttendanceEvent.createAttendanceEmployee(employee, "2011", "04", "admin", delegator);
        assertNumber("152", AttendanceEvent.getEmployeeAttenWorkHour("E1", "2011", "04", delegator));
    }

    @Test
    void overtimeSumsDatedRowsOfTheMonthByTypePlusFixedRows() throws Exception {
        AttendanceEvent.createEmpOverTimeRecord(employee, "0", Date.valueOf("2011-02-05"), new BigDecimal(3), "admin", delegator);
        AttendanceEvent.createEmpOverTimeRecord(employee, "1", Date.valueOf("2011-02-12"), new BigDecimal(8), null, delegator);
        AttendanceEvent.createEmpOverTimeRecord(employee, "2", Date.valueOf("2011-03-01"), new BigDecimal(8), null, delegator);
        GenericValue fixed = delegator.makeValue("LbEmpOverTimeRecord");
        fixed.set("overTimeId", "FIXED");
        fixed.set("empId", "E1");
        fixed.set("overTimeTypeId", "0");
        fixed.set("overTimeHours", new BigDecimal(2));
        fixed.set("isFixed", "Y");
        delegator.create(fixed);

        Map<String, BigDecimal> february = AttendanceEvent.getEmpOverTimeRecord("E1", "201102", delegator);
        assertNumber("5", february.get("regular"));
        assertNumber("8", february.get("dayOff"));
        assertNumber("0", february.get("holiday"));
        assertNumber("8", AttendanceEvent.getEmpOverTimeRecord("E1", "2011", "03", delegator).get("holiday"));

        Map<String, BigDecimal> unparsable = AttendanceEvent.getEmpOverTimeRecord("E1", "2011", "xx", delegator);
        assertEquals(Map.of("regular", BigDecimal.ZERO, "dayOff", BigDecimal.ZERO, "holiday", BigDecimal.ZERO), unparsable);
    }
}
