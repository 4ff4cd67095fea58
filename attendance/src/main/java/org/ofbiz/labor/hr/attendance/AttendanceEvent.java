/*
 * Imports monthly attendance data from uploaded Excel sheets and builds one LbAttendanceEmployee
 * summary per employee and month, whose attendanceDay is the month's weekday count minus approved
 * leave. Request handlers parse the multipart upload, write LbAttendanceRecord,
 * LbEmpOverTimeRecord and LbLeaveRecord rows under a TransactionUtil transaction, and then call
 * the shared createAttendanceEmployee, getAttendanceDay, getEmpLeaveDay and getWoringDay helpers.
 * The create helpers throw GenericEntityException upward, so the handler that began the
 * transaction rolls back a whole month or a whole file. The read helpers log entity errors and
 * return zero or partial totals instead. Year-month strings appear in two forms, yyyyMM and
 * yyyy-MM, and each helper expects a specific one.
 */
package org.ofbiz.labor.hr.attendance;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import javolution.util.FastList;
import javolution.util.FastMap;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.ofbiz.base.util.Debug;
import org.ofbiz.base.util.UtilDateTime;
import org.ofbiz.base.util.UtilHttp;
import org.ofbiz.base.util.UtilMisc;
import org.ofbiz.base.util.UtilProperties;
import org.ofbiz.base.util.UtilValidate;
import org.ofbiz.entity.GenericDelegator;
import org.ofbiz.entity.GenericEntityException;
import org.ofbiz.entity.GenericValue;
import org.ofbiz.entity.condition.EntityCondition;
import org.ofbiz.entity.condition.EntityOperator;
import org.ofbiz.entity.transaction.GenericTransactionException;
import org.ofbiz.entity.transaction.TransactionUtil;
import org.ofbiz.entity.util.EntityUtil;
import org.ofbiz.labor.hr.LaborContractOp;
import org.ofbiz.labor.hr.salary.SalaryEvent;

/**
 * All methods are static and the class keeps no state besides the two constants; each call takes
 * its delegator from the request or from its caller.
 */
public class AttendanceEvent {

    /**
     * Log category passed to every Debug call in this class.
     */
    public static final String module = AttendanceEvent.class.getName();
    /**
     * Bundle name for UtilProperties lookups; the keys EmpListEmpty,
     * ErrorCreateAttendanceEmployee, ImportSUCCESS and ErrorImportSalaryExcelFailure are read from
     * it.
     */
    public static final String resource = "HRUiLabels";

    /**
     * 考勤统计
     *
     * @param request
     * @param response
     * @return
     */
    public static String createAttendanceEmployee(HttpServletRequest request, HttpServletResponse response) {
        // Rebuilds the summaries for one month of the current year; the month can come from the
        // attendanMonth parameter, but the year is always taken from today's date.
        Locale locale = UtilHttp.getLocale(request);
        GenericDelegator delegator = (GenericDelegator) request.getAttribute("delegator");
        GenericValue userLogin = (GenericValue) request.getSession().getAttribute("userLogin");
        String attendanceMonth = request.getParameter("attendanMonth");
        List<GenericValue> empPersonList = SalaryEvent.getEffectiveEmpList(delegator);
        // Only a null list counts as an error; an empty list passes and simply clears the month's
        // existing summaries.
        if (null == empPersonList) {
            request.setAttribute("_ERROR_MESSAGE_", UtilProperties.getMessage(resource, "EmpListEmpty", locale));
            return "error";
        }
        Calendar c = Calendar.getInstance();
        Date nowDate = c.getTime();
        // The substrings read the result as four year digits followed by two month digits, e.g.
        // 201102 gives year 2011 and month 02.
        String yearAndMonth = SalaryEvent.getYearAndMonth(nowDate, 0);
        String year = yearAndMonth.substring(0, 4);
        String month = yearAndMonth.substring(4, 6);
        //如果下拉框选择的有考勤月份，使用下拉框选择的月份
        if (UtilValidate.isNotEmpty(attendanceMonth)) {
            // The selected month is used exactly as sent, so it must have two digits (02, not 2):
            // the per-employee step builds yyyy-MM and cuts the month at positions 5 to 7.
            month = attendanceMonth;
        }
        // Echoed back so the page can show which month was computed.
        request.setAttribute("attendanceMonth", month);
        // The logged-in user's empId is stored as the entry employee on every summary created.
        if (!createAttendanceEmployee(empPersonList, year, month, userLogin.getString("empId"), delegator)) {
            request.setAttribute("_ERROR_MESSAGE_", UtilProperties.getMessage(resource, "ErrorCreateAttendanceEmployee", locale));
            return "error";
        }
        return "success";
    }

    /**
     * 统计考勤
     *
     * @param empPersonList
     * @param year 　　考勤年
     * @param month 　　考勤月
     * @param inputEmpId　　考勤录入人
     * @param delegator
     * @return false when an entity error undid the month's changes
     */
    public static boolean createAttendanceEmployee(List<GenericValue> empPersonList, String year, String month, String inputEmpId, GenericDelegator delegator) {
        // TransactionUtil.begin returns true only when it opened a new transaction, so commit ends
        // only a transaction that this method began.
        boolean beganTransaction = false;
        try {
            beganTransaction = TransactionUtil.begin();
            //1.首先判断考勤年月之前是否已有记录，有的话删除。
            List<GenericValue> attendanceEmpList = delegator.findByAnd("LbAttendanceEmployee", UtilMisc.toMap("attendanceYear", year, "attendanceMonth", month));
            if (UtilValidate.isNotEmpty(attendanceEmpList)) {
                delegator.removeAll(attendanceEmpList);
            }
            //2.遍历员工列表，并统计每位员工的考勤天数
            for (GenericValue employee : empPersonList) {
                //3.创建员工考勤实体
                createAttendanceEmployee(employee, year, month, inputEmpId, delegator);
            }
            TransactionUtil.commit(beganTransaction);
        } catch (GenericEntityException e) {
            // The first entity error ends the loop and rolls back the month's changes, and the
            // request handler reports the error.
            Debug.logError(e.getMessage(), module);
            try {
                TransactionUtil.rollback(beganTransaction, e.getMessage(), e);
            } catch (GenericTransactionException gte) {
                Debug.logError(gte.getMessage(), module);
            }
            return false;
        }
        return true;
    }

    //下载表单
    public static String downloadForm(HttpServletRequest request, HttpServletResponse response) {
        // Passes fileName plus .doc and a placeholder map to LaborContractOp.doPost, together with
        // the request and response.
        GenericDelegator delegator = (GenericDelegator) request.getAttribute("delegator");
        String fileName = request.getParameter("fileName");
        // A name containing a path separator, a colon or NUL, or equal to . or .., is refused
        // before any lookup; a null name skips this check.
        if (fileName != null && !isPlainFileName(fileName)) {
            request.setAttribute("_ERROR_MESSAGE_", "fileName is not valid");
            return "error";
        }
        Map<String, String> map = new HashMap<String, String>();
        try {
            //填写公司名
            GenericValue companygv = delegator.findByPrimaryKey("LbCompanyInfo", UtilMisc.toMap("companyId", "company"));
            if (companygv != null) {
                String companyName = companygv.getString("companyName");
                // A null company name becomes an empty string, so the key is present whenever the
                // row exists.
                if (companyName == null) {
                    companyName = "";
                }
                map.put("company_name", companyName);
            }
            LaborContractOp.doPost(request, response, map, fileName + ".doc");
        } catch (Exception e) {
            Debug.logError(e.getMessage(), module);
        }
        return "success";
    }

    /**
     * Tests single characters and does not resolve paths: contract passes, a/b and C:x fail, and
     * ..x passes because only the exact names . and .. are refused. An empty string passes.
     */
    private static boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(':') < 0
                && name.indexOf('\0') < 0 && !name.equals("..") && !name.equals(".");
    }

    /**
     * 根据考勤月份和员工编号，获取员工该月份的考勤天数（除过周末 去掉请假的天数）
     *  yearAndMonth 格式如：2011-02
     * @param empId
     * @param yearAndMonth
     * @param delegator
     * @return
     */
    public static BigDecimal getAttendanceDay(String empId, String yearAndMonth, GenericDelegator delegator) {
        // Example for 2011-02: February 2011 has 20 weekdays, and with 2.5 approved leave days
        // starting that month the result is 17.5. No lower bound is applied, so leave above the
        // weekday count gives a negative value.
        BigDecimal attendanceDay = new BigDecimal(getWoringDay(yearAndMonth));
        String year = yearAndMonth.substring(0, 4);
        // The month is cut from positions 5 to 7, so input must be yyyy-MM with a two-digit month,
        // even though getWoringDay accepts more forms.
        String month = yearAndMonth.substring(5, 7);
        BigDecimal leaveDay = getEmpLeaveDay(empId, year, month, delegator);
        attendanceDay = attendanceDay.subtract(leaveDay);
        return attendanceDay;
    }

    /**
     * 获取员工某月的请假天数（汇总开始日期在该月内的已生效请假记录）
     *
     * @param empId
     * @param year
     * @param month
     * @param delegator
     * @return
     */
    public static BigDecimal getEmpLeaveDay(String empId, String year, String month, GenericDelegator delegator) {
        BigDecimal leaveDay = BigDecimal.ZERO;
        // Leave is matched by its start date only, so a record counts in full in the month it
        // starts, even if it runs into the next month.
        java.sql.Date startDate = java.sql.Date.valueOf(year + "-" + month + "-01");
        String endMonth = null;
        int endMonth_No = 0;
        // The upper bound is the first day of the next month and is exclusive; December moves to
        // the next year, so 2011-12 gives 2011-12-01 up to but not including 2012-01-01.
        if (month.equals("12")) {
            year = String.valueOf(Integer.parseInt(year) + 1);
            endMonth_No = 1;
        } else {
            endMonth_No = Integer.parseInt(month) + 1;
        }

        if (endMonth_No < 10) {
            endMonth = "0" + String.valueOf(endMonth_No);
        } else {
            endMonth = String.valueOf(endMonth_No);
        }
        java.sql.Date endDate = java.sql.Date.valueOf(year + "-" + endMonth + "-01");

        EntityCondition startDate1 = EntityCondition.makeCondition("startDate", EntityOperator.GREATER_THAN_EQUAL_TO, startDate);
        EntityCondition startDate2 = EntityCondition.makeCondition("startDate", EntityOperator.LESS_THAN, endDate);
        EntityCondition emp = EntityCondition.makeCondition("empId", EntityOperator.EQUALS, empId);
        // Only records with isApply Y count; createLeaveRecord always sets this value.
        EntityCondition isApply = EntityCondition.makeCondition("isApply", EntityOperator.EQUALS, "Y");
        EntityCondition conditionList = EntityCondition.makeCondition(UtilMisc.toList(emp, startDate1, startDate2, isApply), EntityOperator.AND);
        try {
            // Only the leaveDay column is fetched; each value is a decimal string parsed with new
            // BigDecimal, so records of 1.5 and 2 add up to 3.5.
            List<GenericValue> leaveRecordList = delegator.findList("LbLeaveRecord", conditionList, UtilMisc.toSet("leaveDay"), UtilMisc.toList("recordId"), null, false);
            if (UtilValidate.isNotEmpty(leaveRecordList)) {
                for (GenericValue leaveRecord : leaveRecordList) {
                    leaveDay = leaveDay.add(new BigDecimal(leaveRecord.getString("leaveDay")));
                }
            }
        } catch (GenericEntityException e) {
            // The query is the only step here that throws this exception, so on an entity error
            // zero is returned and the caller cannot tell a failure from no leave.
            Debug.logError(e.getMessage(), module);
        }
        return leaveDay;
    }

    //根据员工编号和年月获取员工当月加班时间与固定加班时间，按加班类型汇总
    public static Map<String, BigDecimal> getEmpOverTimeRecord(String empId, String year, String month, GenericDelegator delegator) {
        Map<String, BigDecimal> result = FastMap.newInstance();
        java.sql.Date startDate = null;
        java.sql.Date endDate = null;
        try {
            // Builds the same half-open month range as getEmpLeaveDay, with December moving into
            // January of the next year.
            startDate = java.sql.Date.valueOf(year + "-" + month + "-01");
            String endMonth = null;
            int endMonth_No = 0;
            if (month.equals("12")) {
                year = String.valueOf(Integer.parseInt(year) + 1);
                endMonth_No = 1;
            } else {
                endMonth_No = Integer.parseInt(month) + 1;
            }

            if (endMonth_No < 10) {
                endMonth = "0" + String.valueOf(endMonth_No);
            } else {
                endMonth = String.valueOf(endMonth_No);
            }
            endDate = java.sql.Date.valueOf(year + "-" + endMonth + "-01");
        } catch (IllegalArgumentException iae) {
            result.put("regular", BigDecimal.ZERO);
            result.put("dayOff", BigDecimal.ZERO);
            result.put("holiday", BigDecimal.ZERO);
            return result;
        }

        EntityCondition emp = EntityCondition.makeCondition("empId", EntityOperator.EQUALS, empId);
        EntityCondition startDate1 = EntityCondition.makeCondition("overTimeDate", EntityOperator.GREATER_THAN_EQUAL_TO, startDate);
        EntityCondition startDate2 = EntityCondition.makeCondition("overTimeDate", EntityOperator.LESS_THAN, endDate);
        // In the entity engine, an EQUALS test against null becomes an IS NULL test, so this query
        // reads only the ordinary dated records and not the fixed ones.
        EntityCondition isFixed = EntityCondition.makeCondition("isFixed", EntityOperator.EQUALS, null);
        EntityCondition conditionList = EntityCondition.makeCondition(UtilMisc.toList(emp, startDate1, startDate2, isFixed), EntityOperator.AND);
        // Limits the columns fetched; only overTimeTypeId and overTimeHours feed the totals.
        Set<String> field = UtilMisc.toSet("overTimeId");
        field.add("empId");
        field.add("overTimeTypeId");
        field.add("overTimeDate");
        field.add("overTimeHours");
        field.add("isApply");
        field.add("InputDate");
        try {
            List<GenericValue> empOverTimeRecordList = delegator.findList("LbEmpOverTimeRecord", conditionList, field, UtilMisc.toList("overTimeId"), null, false);
            BigDecimal regular = BigDecimal.ZERO, dayOff = BigDecimal.ZERO, holiday = BigDecimal.ZERO;
            if (UtilValidate.isNotEmpty(empOverTimeRecordList)) {
                for (GenericValue empOverTimeRecord : empOverTimeRecordList) {
                    // Type 0 adds to regular, 1 to dayOff and 2 to holiday, and other types are
                    // ignored. Example: records of 2h type 0, 3h type 0 and 8h type 2 give regular
                    // 5, dayOff 0 and holiday 8.
                    if (empOverTimeRecord.getString("overTimeTypeId").equals("0")) {
                        regular = regular.add(empOverTimeRecord.getBigDecimal("overTimeHours"));
                    }
                    if (empOverTimeRecord.getString("overTimeTypeId").equals("1")) {
                        dayOff = dayOff.add(empOverTimeRecord.getBigDecimal("overTimeHours"));
                    }
                    if (empOverTimeRecord.getString("overTimeTypeId").equals("2")) {
                        holiday = holiday.add(empOverTimeRecord.getBigDecimal("overTimeHours"));
                    }
                }
            }
            // Fixed records are matched by employee only, with no date filter, so each one is
            // added to the totals of every month.
            List<GenericValue> fixedOverTimeRecordList = delegator.findByAnd("LbEmpOverTimeRecord", UtilMisc.toMap("empId", empId, "isFixed", "Y"));
            if (UtilValidate.isNotEmpty(fixedOverTimeRecordList)) {
                for (GenericValue fixedOverTimeRecord : fixedOverTimeRecordList) {
                    if (fixedOverTimeRecord.getString("overTimeTypeId").equals("0")) {
                        regular = regular.add(fixedOverTimeRecord.getBigDecimal("overTimeHours"));
                    }
                    if (fixedOverTimeRecord.getString("overTimeTypeId").equals("1")) {
                        dayOff = dayOff.add(fixedOverTimeRecord.getBigDecimal("overTimeHours"));
                    }
                    if (fixedOverTimeRecord.getString("overTimeTypeId").equals("2")) {
                        holiday = holiday.add(fixedOverTimeRecord.getBigDecimal("overTimeHours"));
                    }
                }
            }
            // The three keys are put only after both queries succeed, so on an entity error the
            // map is empty rather than zeroed and a caller reading a key gets null.
            result.put("regular", regular);
            result.put("dayOff", dayOff);
            result.put("holiday", holiday);
        } catch (GenericEntityException e) {
            Debug.logError(e.getMessage(), module);
        }
        return result;
    }

    /**
     * 根据员工编号和月份
     *
     * @param empId
     * @param yearAndMonth
     * @param delegator
     * @return 一个map：map key 对应于加班类型，值对应相应的加班时间
     */
    public static Map<String, BigDecimal> getEmpOverTimeRecord(String empId, String yearAndMonth, GenericDelegator delegator) {
        // Unlike getAttendanceDay, this takes yyyyMM without a dash: 201102 becomes 2011 and 02.
        // An empty input returns an empty map with none of the three keys.
        Map<String, BigDecimal> result = FastMap.newInstance();
        if (UtilValidate.isNotEmpty(yearAndMonth)) {
            String year = yearAndMonth.substring(0, 4);
            String month = yearAndMonth.substring(4, 6);
            result = getEmpOverTimeRecord(empId, year, month, delegator);
        }
        return result;
    }
    //获取实际工作时间
    public static BigDecimal getEmployeeAttenWorkHour(String empId, String yearAndMonth, GenericDelegator delegator) {
        // Takes the same yyyyMM form as the overtime lookup: 201103 gives 2011 and 03.
        String year = yearAndMonth.substring(0, 4);
        String month = yearAndMonth.substring(4, 6);
        return getEmployeeAttenWorkHour(empId, year, month, delegator);
    }
    //获取实际工作时间(年、月分开传)
    public static BigDecimal getEmployeeAttenWorkHour(String empId, String year, String month, GenericDelegator delegator) {
        BigDecimal attenWorkHour = BigDecimal.ZERO;
        try {
            // Uses the stored summary for this employee and month when one exists; getFirst takes
            // the first match if there are several.
            GenericValue attendanceEmployee = EntityUtil.getFirst(delegator.findByAnd("LbAttendanceEmployee", UtilMisc.toMap("empId", empId, "attendanceYear", year, "attendanceMonth", month)));
            if (UtilValidate.isNotEmpty(attendanceEmployee)) {
                // Hours are days times 8, so a summary of 17.5 days gives 140 hours.
                attenWorkHour = attendanceEmployee.getBigDecimal("attendanceDay").multiply(new BigDecimal(8));
            } else {
                // Without a summary the full weekday count is used and leave is not subtracted:
                // February 2011 gives 20 × 8 = 160. A one-digit month works here, because
                // getWoringDay pads 2011-2 to 2011-02.
                attenWorkHour = new BigDecimal(getWoringDay(year + "-" + month)).multiply(new BigDecimal(8));
            }
        } catch (GenericEntityException e) {
            // On an entity error, zero hours are returned.
            Debug.logError(e.getMessage(), module);
        }
        return attenWorkHour;
    }

    /**
     * 创建员工的加班记录
     *
     * @param empBaseInfo
     * @param overTimeTypeId
     * @param overTimeDate
     * @param overTimeHours
     * @param inputEmpId
     * @param delegator
     * @throws GenericEntityException
     */
    public static void createEmpOverTimeRecord(GenericValue empBaseInfo, String overTimeTypeId, Date overTimeDate, BigDecimal overTimeHours, String inputEmpId, GenericDelegator delegator) throws GenericEntityException {
        // A null employee creates nothing; entity errors are thrown so that the caller's
        // transaction can roll back.
        if (null != empBaseInfo) {
            GenericValue newEntity = delegator.makeValue("LbEmpOverTimeRecord");
            // Every call takes a new sequence id, so repeated calls for the same day and type add
            // more records and never replace one.
            newEntity.set("overTimeId", delegator.getNextSeqId("LbEmpOverTimeRecord"));
            newEntity.set("departmentId", empBaseInfo.getString("departmentId"));
            newEntity.set("empId", empBaseInfo.getString("empId"));
            newEntity.set("overTimeTypeId", overTimeTypeId);
            newEntity.set("overTimeDate", overTimeDate);
            newEntity.set("overTimeHours", overTimeHours);
            // With a null inputEmpId the column stays unset, as happens on the path that builds
            // records from imported totals.
            if (null != inputEmpId) {
                newEntity.set("inputEmpId", inputEmpId);
            }
            newEntity.set("InputDate", UtilDateTime.nowTimestamp());
            // isFixed is not set here, unlike the fixed entries that getEmpOverTimeRecord adds to
            // every month.
            delegator.create(newEntity);
        }

    }

    /**
     * 新建请假记录
     *
     * @param empBaseInfo
     * @param startDate
     * @param leaveDay
     * @param delegator
     * @throws GenericEntityException
     */
    public static void createLeaveRecord(GenericValue empBaseInfo, Date startDate, String leaveDay, GenericDelegator delegator) throws GenericEntityException {
        if (null != empBaseInfo) {
            // leaveDay is stored as the given string and later parsed by getEmpLeaveDay with new
            // BigDecimal, so it must be a plain decimal such as 1.5.
            GenericValue newEntity = delegator.makeValue("LbLeaveRecord");
            newEntity.set("recordId", delegator.getNextSeqId("LbLeaveRecord"));
            newEntity.set("departmentId", empBaseInfo.getString("departmentId"));
            newEntity.set("empId", empBaseInfo.getString("empId"));
            // The start date alone decides which month the leave is counted in.
            newEntity.set("startDate", startDate);
            newEntity.set("leaveDay", leaveDay);
            newEntity.set("isApply", "Y"); //生效
            delegator.create(newEntity);
        }

    }

    /**
     * 统计生成员工考勤记录
     *
     * @param employee
     * @param year
     * @param month
     * @param inputEmpId
     * @param delegator
     * @return
     * @throws GenericEntityException
     */
    public static GenericValue createAttendanceEmployee(GenericValue employee, String year, String month, String inputEmpId, GenericDelegator delegator) throws GenericEntityException {
        // Returns null when employee is null; otherwise returns the created summary, which a
        // caller may change and store again.
        GenericValue attendanceEmployee = null;
        if (null != employee) {
            String empId = employee.getString("empId");
            //1.首先判断考勤年月之前是否已有记录，有的话删除。
            List<GenericValue> attendanceEmpList = delegator.findByAnd("LbAttendanceEmployee", UtilMisc.toMap("empId", empId, "attendanceYear", year, "attendanceMonth", month));
            if (UtilValidate.isNotEmpty(attendanceEmpList)) {
                delegator.removeAll(attendanceEmpList);
            }
            //2.创建考勤实体
            attendanceEmployee = delegator.makeValue("LbAttendanceEmployee");
            attendanceEmployee.set("attendanceEmpId", delegator.getNextSeqId("LbAttendanceEmployee"));
            attendanceEmployee.set("departmentId", employee.getString("departmentId"));
            attendanceEmployee.set("empId", employee.getString("empId"));
            attendanceEmployee.set("attendanceYear", year);
            attendanceEmployee.set("attendanceMonth", month);
            attendanceEmployee.set("attendanceDate", UtilDateTime.nowTimestamp());
            // year + "-" + month must form yyyy-MM with a two-digit month, since getAttendanceDay
            // cuts positions 5 to 7; 2011 and 02 give 2011-02. Leave written earlier in the same
            // transaction is included in the count.
            BigDecimal attendanceDay = AttendanceEvent.getAttendanceDay(employee.getString("empId"), year + "-" + month, delegator);
            attendanceEmployee.set("attendanceDay", attendanceDay);
            // entryEmp stays unset when no input employee is given, as when summaries are built
            // from imported totals.
            if (null != inputEmpId) {
                attendanceEmployee.set("entryEmp", inputEmpId);
            }
            delegator.create(attendanceEmployee);
        }
        return attendanceEmployee;
    }

    /***
     * 从考勤系统报表中导入考勤记录
     *
     * @param request
     * @param response
     * @return
     */
    public static String importAttendanceRecord(HttpServletRequest request, HttpServletResponse response) {
        // Holds the isCreateEmpAttendance form value. Any non-null value, even an empty one, turns
        // on summary building, and a field is seen in time only if it comes before the file part
        // in the multipart body.
        String isCreateEmpAttendance = null;
        // A file is accepted only if the text after its last dot ends with ".xls", and the check is
        // case-sensitive.
        String[] allowedTypes = {".xls"};
        try {
            request.setCharacterEncoding("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Debug.logError(e, "request set Character Encoding error", module);
        }
        DiskFileItemFactory factory = new DiskFileItemFactory();
        // Upload parts up to 4096 bytes are kept in memory, and larger ones go to temporary files
        // on disk.
        factory.setSizeThreshold(4096);
        ServletFileUpload upload = new ServletFileUpload(factory);
        // Caps the whole request at 10485760 bytes, which is 10 MiB.
        upload.setSizeMax(10485760);
        List<FileItem> fileItems = FastList.newInstance();
        try {
            // If parsing fails, such as for a request over the cap, the upload is refused.
            fileItems = upload.parseRequest(request);
        } catch (FileUploadException e) {
            Debug.logError(e, "request upload error", module);
            request.setAttribute("_ERROR_MESSAGE_", "上传失败！" + e.getMessage());
            return "error";
        }
        Iterator<FileItem> iter = fileItems.iterator();
        // Each file part is imported and committed in its own transaction; the first failing file
        // returns an error, and files already committed stay imported.
        while (iter.hasNext()) {
            FileItem fileItem = iter.next();
            if (fileItem.isFormField()) {
                String fieldName = fileItem.getFieldName();
                if (fieldName.equals("isCreateEmpAttendance")) {
                    try {
                        isCreateEmpAttendance = fileItem.getString("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        Debug.logError(e, "request upload error", module);
                    }
                }
                continue;
            }
            boolean flag = false;
            String name = fileItem.getName();
            long size = fileItem.getSize();
            // A part with no name, or with an empty name and no content, ends the whole request
            // with an error instead of being skipped as importAttendance does.
            if (name == null || (name.equals("") && size == 0)) {
                request.setAttribute("_ERROR_MESSAGE_", "上传失败！文件名不能为空或无效的文件...");
                return "error";
            }
            // Takes the text from the last dot to the end, or the whole name when there is no dot:
            // report.xls gives .xls and passes, while report.xlsx gives .xlsx and fails.
            String fileTypeName = name.substring(Math.max(name.lastIndexOf("."), 0), name.length());
            for (String fileType : allowedTypes) {
                if (fileTypeName.endsWith(fileType)) {
                    flag = true;
                }
            }
            if (flag == false) {
                request.setAttribute("_ERROR_MESSAGE_", name + "上传失败！不是所指定的文件类型，文件类型必须是.xls");
                return "error";
            }
            boolean beganTransaction = false;
            try {
                GenericDelegator delegator = (GenericDelegator) request.getAttribute("delegator");
                beganTransaction = TransactionUtil.begin();
                // An IOException from reading the workbook is handled below with a hint to save
                // the file again.
                HSSFWorkbook book = new HSSFWorkbook(fileItem.getInputStream());
                //默认读取第一个sheet中的考勤记录
                HSSFSheet sheet = book.getSheetAt(0);
                // Every row goes through the same steps, including any heading row; a row whose
                // name matches no employee is skipped.
                Iterator<Row> rowIter = sheet.rowIterator();
                GenericValue attendanceRecord = null;
                GenericValue empBaseInfo = null;
                String attendanceMonth = null;
                while (rowIter.hasNext()) {
                    Row row = rowIter.next();
                    String regisNumber = row.getCell(0).toString();
                    String empName = row.getCell(1).toString();
                    // The employee lookup is reused while consecutive rows carry the same name, so
                    // a sheet grouped by name queries each employee once.
                    if (null == empBaseInfo || !(empBaseInfo.getString("empName").equals(empName))) {
                        empBaseInfo = SalaryEvent.getEmpBaseInfoByName(empName, delegator);
                    }
                    if (null == empBaseInfo) {
                        continue;
                    }
                    Map<String, Object> attenMap = FastMap.newInstance();
                    attenMap.put("regisNumber", regisNumber);
                    attenMap.put("empId", empBaseInfo.getString("empId"));
                    // Cells 0 to 7, 10 to 18 and 22 are read with toString without a null check,
                    // so a missing cell there throws, and the generic catch rolls back the whole
                    // file.
                    String attenDate = row.getCell(2).toString();
                    // The date text must read yyyy-[m]m-[d]d for Date.valueOf; any other text
                    // throws and the file is rolled back.
                    attenMap.put("attenDate", java.sql.Date.valueOf(attenDate));
                    // The month key is the first six digits of the date: 2011-02-15 gives 201102.
                    String attenMonth = attenDate.replaceAll("-", "").substring(0, 6);
                    attenMap.put("attenMonth", attenMonth);
                    // Only the first imported row sets the month used for summaries; rows from
                    // other months are still stored but do not select that month's totals.
                    if (null == attendanceMonth) {
                        attendanceMonth = attenMonth;
                    }
                    String corrTime = row.getCell(3).toString();
                    attenMap.put("corrTime", corrTime);
                    String officeTime = row.getCell(4).toString();
                    // Time text of 1 to 5 characters, such as 8:30 or 08:30, gets :00 appended for
                    // Time.valueOf; empty text, and longer text including text that already has
                    // seconds, leaves the field unset.
                    if (officeTime.length() < 6 && officeTime.length() > 0) {
                        officeTime = officeTime + ":00";
                        attenMap.put("officeTime", Time.valueOf(officeTime));
                    }
                    String offDutyTime = row.getCell(5).toString();
                    if (offDutyTime.length() < 6 && offDutyTime.length() > 0) {
                        offDutyTime = offDutyTime + ":00";
                        attenMap.put("offDutyTime", Time.valueOf(offDutyTime));
                    }
                    String signInTime = row.getCell(6).toString();
                    if (signInTime.length() < 6 && signInTime.length() > 0) {
                        signInTime = signInTime + ":00";
                        attenMap.put("signInTime", Time.valueOf(signInTime));
                    }
                    String signOutTime = row.getCell(7).toString();
                    if (signOutTime.length() < 6 && signOutTime.length() > 0) {
                        signOutTime = signOutTime + ":00";
                        attenMap.put("signOutTime", Time.valueOf(signOutTime));
                    }
                    //获取必到时间
                    if (null != row.getCell(8)) {
                        try {
                            // The number is parsed as a float and widened, so a value a float
                            // cannot hold exactly gains digits: 0.1 is stored as
                            // 0.100000001490116119384765625. Text that does not parse leaves the
                            // field unset.
                            float mustTo = Float.parseFloat(row.getCell(8).toString());
                            attenMap.put("mustTo", new BigDecimal(mustTo));
                        } catch (NumberFormatException ne) {
                        }
                    }
                    //实到时间
                    if (null != row.getCell(9)) {
                        try {
                            float actualTo = Float.parseFloat(row.getCell(9).toString());
                            attenMap.put("actualTo", new BigDecimal(actualTo));
                        } catch (NumberFormatException ne) {
                        }
                    }
                    String lateTime = row.getCell(10).toString();
                    if (lateTime.length() < 6 && lateTime.length() > 0) {
                        lateTime = lateTime + ":00";
                        attenMap.put("lateTime", Time.valueOf(lateTime));
                    }
                    String leaveTime = row.getCell(11).toString();
                    if (leaveTime.length() < 6 && leaveTime.length() > 0) {
                        leaveTime = leaveTime + ":00";
                        attenMap.put("leaveTime", Time.valueOf(leaveTime));
                    }
                    String isAbsenteeism = row.getCell(12).toString();
                    // Only the exact texts true and True map to Y; anything else, empty text
                    // included, maps to N.
                    isAbsenteeism = (isAbsenteeism.equals("true") || isAbsenteeism.equals("True")) ? "Y" : "N";
                    attenMap.put("isAbsenteeism", isAbsenteeism);
                    String overTime = row.getCell(13).toString();
                    if (overTime.length() < 6 && overTime.length() > 0) {
                        overTime = overTime + ":00";
                        attenMap.put("overTime", Time.valueOf(overTime));
                    }

                    String workTime = row.getCell(14).toString();
                    if (workTime.length() < 6 && workTime.length() > 0) {
                        workTime = workTime + ":00";
                        attenMap.put("workTime", Time.valueOf(workTime));
                    }
                    String exception = row.getCell(15).toString();
                    attenMap.put("exception", exception);
                    String isSignIn = row.getCell(16).toString();
                    isSignIn = (isSignIn.equals("true") || isSignIn.equals("True")) ? "Y" : "N";
                    attenMap.put("isSignIn", isSignIn);
                    String isSignout = row.getCell(17).toString();
                    isSignout = (isSignout.equals("true") || isSignout.equals("True")) ? "Y" : "N";
                    attenMap.put("isSignout", isSignout);
                    String department = row.getCell(18).toString();
                    attenMap.put("department", department);

                    if (null != row.getCell(19)) {
                        try {
                            float weekday = Float.parseFloat(row.getCell(19).toString());
                            attenMap.put("weekday", new BigDecimal(weekday));
                        } catch (NumberFormatException ne) {
                        }
                    }
                    if (null != row.getCell(20)) {
                        try {
                            float weekend = Float.parseFloat(row.getCell(20).toString());
                            attenMap.put("weekend", new BigDecimal(weekend));
                        } catch (NumberFormatException ne) {
                        }
                    }
                    if (null != row.getCell(21)) {
                        try {
                            float holiday = Float.parseFloat(row.getCell(21).toString());
                            attenMap.put("holiday", new BigDecimal(holiday));
                        } catch (NumberFormatException ne) {
                        }
                    }
                    String attendanceTime = row.getCell(22).toString();
                    if (attendanceTime.length() < 6 && attendanceTime.length() > 0) {
                        attendanceTime = attendanceTime + ":00";
                        attenMap.put("attendanceTime", Time.valueOf(attendanceTime));
                    }
                    if (null != row.getCell(23)) {
                        try {
                            float weekdayOver = Float.parseFloat(row.getCell(23).toString());
                            attenMap.put("weekdayOver", new BigDecimal(weekdayOver));
                        } catch (NumberFormatException ne) {
                        }
                    }
                    if (null != row.getCell(24)) {
                        try {
                            float weekendOver = Float.parseFloat(row.getCell(24).toString());
                            attenMap.put("weekendOver", new BigDecimal(weekendOver));
                        } catch (NumberFormatException ne) {
                        }
                    }
                    if (null != row.getCell(25)) {
                        try {
                            float holidayOver = Float.parseFloat(row.getCell(25).toString());
                            attenMap.put("holidayOver", new BigDecimal(holidayOver));
                        } catch (NumberFormatException ne) {
                        }
                    }
                    // makeValidValue keeps only the map keys that are fields of
                    // LbAttendanceRecord; the id is set afterwards from the sequence.
                    attendanceRecord = delegator.makeValidValue("LbAttendanceRecord", attenMap);
                    attendanceRecord.set("attenRecordId", delegator.getNextSeqId("LbAttendanceRecord"));
                    delegator.create(attendanceRecord);
                }
                //如果是制造考勤记录
                if (null != isCreateEmpAttendance && null != attendanceMonth) {
                    // The totals view is filtered by the month key taken from the first imported
                    // row.
                    List<GenericValue> attendanceRecordTotalList = delegator.findByAnd("AttendanceRecordTotal", UtilMisc.toMap("attenMonth", attendanceMonth));
                    if (null != attendanceRecordTotalList) {
                        //根据总的统计记录生成LbAttendanceEmployee记录
                        createAttendanceByRecord(attendanceRecordTotalList,delegator);
                    }
                }
            } catch (GenericEntityException e) {
                // If the rollback itself fails, the same import error message is set, so both
                // paths report a single failure.
                try {
                    TransactionUtil.rollback(beganTransaction, e.toString(), e);
                } catch (GenericTransactionException gte2) {
                    request.setAttribute("_ERROR_MESSAGE_", name + " 导入失败...");
                    return "error";
                }
                request.setAttribute("_ERROR_MESSAGE_", name + " 导入失败...");
                return "error";
            } catch (IOException e) {
                // An unreadable workbook is rolled back and reported with a hint to save the file
                // again and retry.
                e.printStackTrace();
                try {
                    TransactionUtil.rollback(beganTransaction, e.toString(), e);
                } catch (GenericTransactionException gte2) {
                    Debug.logError(gte2.getMessage(), module);
                }
                request.setAttribute("_ERROR_MESSAGE_", name + " 导入失败...请把导入文件另存为，再导入试试！");
                return "error";
            } catch (Exception el) {
                // Any other exception, such as bad date or time text or a missing cell, is rolled
                // back and reported with the general import error.
                el.printStackTrace();
                try {
                    TransactionUtil.rollback(beganTransaction, el.toString(), el);
                } catch (GenericTransactionException gte2) {
                    Debug.logError(gte2.getMessage(), module);
                }
                request.setAttribute("_ERROR_MESSAGE_", name + " 导入失败...");
                return "error";
            }
            try {
                // The commit covers both the rows and any summaries. Each later file replaces the
                // success message, so only the last file's name remains.
                TransactionUtil.commit(beganTransaction);
                request.setAttribute("_EVENT_MESSAGE_", name + " 导入成功...");
            } catch (GenericTransactionException gte) {
                gte.printStackTrace();
                request.setAttribute("_ERROR_MESSAGE_", name + " 导入失败...");
                return "error";
            }
        }
        // Success is also returned when the body had no file parts and nothing was imported.
        return "success";
    }

    /**
     * 从考勤统计表的到员工的考勤记录
     *
     * @param attendanceRecordTotalList
     * @param delegator
     */
    public static void createAttendanceByRecord(List<GenericValue> attendanceRecordTotalList, GenericDelegator delegator) throws GenericEntityException {
        // Each total row names an employee and a yyyyMM month; totals whose employee id is not
        // found are skipped.
        if (null != attendanceRecordTotalList && attendanceRecordTotalList.size() > 0) {
            try {
                for (GenericValue attenRecordTotal : attendanceRecordTotalList) {
                    String empId = attenRecordTotal.getString("empId");
                    String attenMonth = attenRecordTotal.getString("attenMonth");
                    String year = attenMonth.substring(0, 4);
                    String month = attenMonth.substring(4, 6);
                    BigDecimal weekday = attenRecordTotal.getBigDecimal("weekday");
                    BigDecimal weekend = attenRecordTotal.getBigDecimal("weekend");
                    BigDecimal holiday = attenRecordTotal.getBigDecimal("holiday");

                    GenericValue empBaseInfo = SalaryEvent.getEmpBaseInfoById(empId, delegator);
                    if (null == empBaseInfo) {
                        continue;
                    }
                    // When weekday is present, the summary is rebuilt and its computed day count
                    // is then replaced by the imported weekday value, for example 21.5, before it
                    // is stored.
                    if (null != weekday) {
                        GenericValue attendanceEmployee = createAttendanceEmployee(empBaseInfo, year, month, null, delegator);
                        if (null != attendanceEmployee) {
                            attendanceEmployee.set("attendanceDay", weekday);
                            delegator.store(attendanceEmployee);
                        }
                    }
                    // The weekend and holiday totals only decide whether the daily rows are read;
                    // the hours come from each day's own LbAttendanceRecord values.
                    if (null != weekend || null != holiday) {
                        //新建以为员工的加班记录
                        List<GenericValue> attendanceRecordList = delegator.findByAnd("LbAttendanceRecord", UtilMisc.toMap("empId", empId, "attenMonth", attenMonth));
                        if (null != attendanceRecordList) {
                            for (GenericValue atteRecord : attendanceRecordList) {
                                if (null != atteRecord.get("weekend")) {
                                    // Days become hours at 8 per day: a weekend value of 0.5 on a
                                    // date creates a 4-hour type 1 record on that date, and
                                    // holiday values create type 2 records in the same way.
                                    createEmpOverTimeRecord(empBaseInfo, "1", atteRecord.getDate("attenDate"), atteRecord.getBigDecimal("weekend").multiply(new BigDecimal(8)), null, delegator);
                                }
                                if (null != atteRecord.get("holiday")) {
                                    createEmpOverTimeRecord(empBaseInfo, "2", atteRecord.getDate("attenDate"), atteRecord.getBigDecimal("holiday").multiply(new BigDecimal(8)), null, delegator);
                                }
                            }
                        }
                    }
                }
            } catch (GenericEntityException e) {
                // An entity error stops processing of all remaining employees and is passed on, so
                // the caller rolls back the import and reports the error.
                e.printStackTrace();
                throw e;
            }
        }
    }

    public static String importAttendance(HttpServletRequest request, HttpServletResponse response) {
        Locale locale = UtilHttp.getLocale(request);
        GenericDelegator delegator = (GenericDelegator) request.getAttribute("delegator");
        GenericValue userLogin = (GenericValue) request.getSession().getAttribute("userLogin");
        // Year and month come from form fields in the same multipart body and are known only once
        // their parts have been read, so those parts must come before the file part.
        String attendanceYear = null;
        String attendanceMonth = null;
        String isCreateEmpAttendance = null;
        String[] allowedTypes = {".xls"};
        try {
            request.setCharacterEncoding("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Debug.logError(e, "request set Character Encoding error", module);
        }
        response.setCharacterEncoding("UTF-8");
        DiskFileItemFactory factory = new DiskFileItemFactory();
        factory.setSizeThreshold(4096);
        ServletFileUpload upload = new ServletFileUpload(factory);
        upload.setSizeMax(10485760);
        List<FileItem> fileItems = FastList.newInstance();
        try {
            fileItems = upload.parseRequest(request);
        } catch (FileUploadException e) {
            Debug.logError(e, "request upload error", module);
            request.setAttribute("_ERROR_MESSAGE_", "上传失败！" + e.getMessage());
            return "error";
        }
        FileItem fileItem = null;
        Iterator<FileItem> iter = fileItems.iterator();
        // Parts are handled in body order, and each is deleted after handling to release temporary
        // storage; empty file parts continue before reaching that delete.
        while (iter.hasNext()) {
            fileItem = iter.next();
            if (!fileItem.isFormField()) {
                String name = fileItem.getName();
                long size = fileItem.getSize();
                // An empty or unnamed file part is skipped without error, unlike in
                // importAttendanceRecord, which fails the request.
                if (name == null || (name.equals("") && size == 0)) {
                    continue;
                }
                String fileTypeName = name.substring(Math.max(name.lastIndexOf("."), 0), name.length());
                boolean flag = false;
                for (String fileType : allowedTypes) {
                    if (fileTypeName.endsWith(fileType)) {
                        flag = true;
                    }
                }
                if (flag == false) {
                    request.setAttribute("_ERROR_MESSAGE_", name + "上传失败！不是所指定的文件类型，文件类型必须是.xls");
                    return "error";
                }
                boolean beganTransaction = false;
                try {
                    // If year or month has not been read yet, this parses null-null-01 and throws,
                    // so the file fails before any row is imported.
                    java.sql.Date attendanceDate = java.sql.Date.valueOf(attendanceYear + "-" + attendanceMonth + "-01");
                    String inputEmpId = userLogin.getString("empId");
                    HSSFWorkbook book = new HSSFWorkbook(fileItem.getInputStream());
                    //默认读取第一个sheet中的加班及请假记录
                    HSSFSheet sheet = book.getSheetAt(0);

                    Iterator<Row> rowIter = sheet.rowIterator();
                    // The transaction starts only after the workbook is opened, so a read failure
                    // has nothing of its own to roll back.
                    beganTransaction = TransactionUtil.begin();
                    while (rowIter.hasNext()) {
                        Row row = rowIter.next();
                        String empName = row.getCell(0).toString();
                        // Each row looks up its employee by name again; rows whose name matches no
                        // employee are skipped.
                        GenericValue empBaseInfo = SalaryEvent.getEmpBaseInfoByName(empName, delegator);
                        if (null == empBaseInfo) {
                            continue;
                        }
                        if (null != row.getCell(1)) {
                            // A text cell here makes getNumericCellValue throw. The catch below
                            // then fails the whole file and rolls back its earlier rows.
                            double ordinaryHour = row.getCell(1).getNumericCellValue();
                            // Only positive values create records, and cells 1, 2 and 3 give
                            // overtime types 0, 1 and 2. Example row: name, 3, 0, 8, 1.5 creates 3
                            // regular hours, 8 holiday hours and a leave record of 1.5 days.
                            if (ordinaryHour > 0) {
                                // new BigDecimal(double) keeps the exact binary value, so 3 and
                                // 1.5 stay as they are, but a value such as 0.1 becomes a long
                                // expansion.
                                createEmpOverTimeRecord(empBaseInfo, "0", attendanceDate, new BigDecimal(ordinaryHour), inputEmpId, delegator);
                            }
                        }
                        if (null != row.getCell(2)) {
                            double restHour = row.getCell(2).getNumericCellValue();
                            if (restHour > 0) {
                                createEmpOverTimeRecord(empBaseInfo, "1", attendanceDate, new BigDecimal(restHour), inputEmpId, delegator);
                            }
                        }
                        if (null != row.getCell(3)) {
                            double festivalHour = row.getCell(3).getNumericCellValue();
                            if (festivalHour > 0) {
                                createEmpOverTimeRecord(empBaseInfo, "2", attendanceDate, new BigDecimal(festivalHour), inputEmpId, delegator);
                            }
                        }
                        if (null != row.getCell(4)) {
                            double leaveDay = row.getCell(4).getNumericCellValue();
                            if (leaveDay > 0) {
                                // Fractional leave is kept, so 2.5 is stored as "2.5" and 2 as "2".
                                // All overtime and leave from this sheet is dated the first day of
                                // the chosen month.
                                createLeaveRecord(empBaseInfo, attendanceDate, BigDecimal.valueOf(leaveDay).stripTrailingZeros().toPlainString(), delegator);
                            }
                        }

                        // The summary is built after this row's leave record, so that leave is
                        // counted; attendanceMonth must then have two digits, as 02. An employee
                        // appearing on two rows gets the summary removed and created again,
                        // leaving one.
                        if (null != isCreateEmpAttendance) {
                            createAttendanceEmployee(empBaseInfo, attendanceYear, attendanceMonth, inputEmpId, delegator);
                        }
                    }
                    TransactionUtil.commit(beganTransaction);
                    request.setAttribute("_EVENT_MESSAGE_", name + UtilProperties.getMessage(resource, "ImportSUCCESS", locale));
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        TransactionUtil.rollback(beganTransaction, e.toString(), e);
                    } catch (GenericTransactionException gte) {
                        Debug.logError(gte.getMessage(), module);
                    }
                    // Any exception, including a malformed year or month, rolls back every row of
                    // this file and returns an error.
                    request.setAttribute("_ERROR_MESSAGE_", name + UtilProperties.getMessage(resource, "ErrorImportSalaryExcelFailure", locale));
                    return "error";
                }
            } else {
                // Form fields are read as UTF-8, and field names other than these three are
                // ignored.
                String fieldName = fileItem.getFieldName();
                try {
                    if (fieldName.equals("attendanceYear")) {
                        attendanceYear = fileItem.getString("UTF-8");
                    }
                    if (fieldName.equals("attendanceMonth")) {
                        attendanceMonth = fileItem.getString("UTF-8");
                    }
                    if (fieldName.equals("isCreateEmpAttendance")) {
                        isCreateEmpAttendance = fileItem.getString("UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    Debug.logError(e, "request upload error", module);
                }
            }
            fileItem.delete();
        }
        // Both values are echoed back only when both were sent, so the page can keep the chosen
        // period.
        if (null != attendanceYear && null != attendanceMonth) {
            request.setAttribute("attendanceYear", attendanceYear);
            request.setAttribute("attendanceMonth", attendanceMonth);
        }
        return "success";
    }

    /**
     * Compares only the month fields, not the year. In the same month the result is end day minus
     * start day (3rd to 7th gives 4); otherwise it is the days left in the start month plus the
     * end day (January 30 to February 2 gives 31 - 30 + 2 = 3).
     */
    public static String getLeaveDay(Date startDate, Date endDate) {
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        int startMonth = start.get(Calendar.MONTH);
        int endMonth = end.get(Calendar.MONTH);
        if (startMonth == endMonth) {
            return String.valueOf(end.get(Calendar.DATE) - start.get(Calendar.DATE));
        } else {
            int startDay = start.get(Calendar.DATE);
            int maxDay = start.getActualMaximum(Calendar.DATE);
            return String.valueOf(maxDay - startDay + end.get(Calendar.DATE));
        }
    }

    /**
     * 获取某一月的工作日总天数(减去周六,周日)
     *
     * @param input yyyy-MM
     * @return
     */
    public static int getWoringDay(String input) {
        int count = 0;
        // Empty or null input gives 0.
        if (UtilValidate.isEmpty(input)) {
            return count;
        }
        // Six characters are either yyyy-M, which gets a leading zero (2011-2 becomes 2011-02), or
        // yyyyMM, which gets a dash (201102 becomes 2011-02).
        if (input.length() == 6) {
            if (input.indexOf("-") > 0) {
                input = input.substring(0, 4) + "-0" + input.substring(5, 6);
            } else {
                input = input.substring(0, 4) + "-" + input.substring(4, 6);
            }
        }
        // Five characters are read as yyyyM: 20112 becomes 2011-02.
        if (input.length() == 5) {
            input = input.substring(0, 4) + "-0" + input.substring(4, 5);
        }
        // Anything that is still not yyyy-MM, such as 2011-002 or plain text, gives 0.
        if (!input.matches("\\d{4}-\\d{2}")) {
            return count;
        }
        int month = Integer.parseInt(input.substring(5, 7));
        // The calendar is set to the first of the month, and days are then counted one at a time,
        // keeping Monday to Friday.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, Integer.parseInt(input.substring(0, 4)));
        cal.set(Calendar.MONTH, month - 1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar months start at 0 and month starts at 1, so the loop runs until the calendar
        // reaches the next month: for 02 it stops when MONTH becomes 2 (March). February 2011
        // starts on a Tuesday and has 28 days, giving 20.
        while (cal.get(Calendar.MONTH) < month) {
            int day = cal.get(Calendar.DAY_OF_WEEK);
            if (day != Calendar.SUNDAY && day != Calendar.SATURDAY) {
                count++;
            }
            cal.add(Calendar.DAY_OF_MONTH, 1);
            // In December MONTH never reaches 12, because the next day wraps to January of the
            // next year, which is 0; that wrap ends the loop.
            if (cal.get(Calendar.MONTH) == 0 && month == 12) {
                break;
            }
        }
        return count;
    }
}
