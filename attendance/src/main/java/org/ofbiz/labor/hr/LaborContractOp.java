package org.ofbiz.labor.hr;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;

/**
 * Fills the Word forms of the webapp's template/ folder and sends them as downloads.
 */
public class LaborContractOp {

    /** Sends template/fileName with each key of the map in its text replaced by the key's value. */
    public static void doPost(HttpServletRequest request, HttpServletResponse response, Map<String, String> map, String fileName) throws Exception {
        HWPFDocument document;
        try (InputStream in = request.getServletContext().getResourceAsStream("/template/" + fileName)) {
            if (in == null) {
                throw new IllegalArgumentException("No template " + fileName);
            }
            document = new HWPFDocument(in);
        }
        Range range = document.getRange();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            range.replaceText(entry.getKey(), entry.getValue());
        }
        response.setContentType("application/msword");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(fileName, StandardCharsets.UTF_8) + "\"");
        OutputStream out = response.getOutputStream();
        document.write(out);
        out.flush();
    }
}
