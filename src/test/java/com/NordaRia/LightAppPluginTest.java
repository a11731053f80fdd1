/*
 * Drives LightAppPlugin's install, uninstall and recovery actions through the bridge and reads
 * each answer with awaitAnswer. A package arrives either as a Base64 zip or from a download URL.
 * It is kept as lapp_packages/<name>.lapp and unpacked under www/default/lightApp. Recovery
 * re-extracts stored packages and reports an entry per app under successInfo or errorInfo. Before
 * each test the LAPPManager singleton is reset, so the manager binds to that test's activity.
 */
package com.NordaRia;

import android.util.Base64;

import com.NordaRia.lapp.manager.LAPPManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LightAppPluginTest extends BridgeTestSupport {
    private File lightApps;
    private File packages;

    @Before
    public void freshManager() throws Exception {
        // LAPPManager keeps the first Context it is given for the life of the process
        Field instance = LAPPManager.class.getDeclaredField("mInstance");
        // setAccessible lets the private static field be written. set(null, null) passes a null
        // receiver because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
        // Unpacked apps and stored packages are both expected under the activity's files
        // directory.
        lightApps = new File(activity.getFilesDir(), "www/default/lightApp");
        packages = new File(activity.getFilesDir(), "lapp_packages");
    }

    /**
     * Arguments alternate entry name and text. For example, zip("a/x", "1", "a/y", "2") makes two
     * entries. An odd count throws ArrayIndexOutOfBoundsException on the last name.
     */
    static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Every request carries lappId "id-" plus the package name, versionCode 2, user u1 and token
     * t0k. The pairs in more add or override keys, for example params("demo", "appZipFile", data).
     */
    private static JSONObject params(String packageName, String... more) throws Exception {
        JSONObject params = new JSONObject().put("lappId", "id-" + packageName).put("packageName", packageName)
                .put("versionCode", "2").put("userId", "u1").put("accessToken", "t0k");
        for (int i = 0; i < more.length; i += 2) {
            params.put(more[i], more[i + 1]);
        }
        return params;
    }

    private String install(JSONObject params) throws Exception {
        exec("LightAppPlugin", "installLightApp", params);
        return awaitAnswer();
    }

    private String installZip(String packageName, byte[] zip) throws Exception {
        // Base64.DEFAULT wraps lines, so a successful install shows the plugin decodes wrapped
        // text.
        return install(params(packageName, "appZipFile", Base64.encodeToString(zip, Base64.DEFAULT)));
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(lightApps, path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void installsFromBase64AndReinstallsLeavingOnlyTheNewContent() throws Exception {
        byte[] first = zip("demo/index.html", "v1", "demo/js/app.js", "one");
        assertTrue(installZip("demo", first).contains(" S01 "));
        assertEquals("v1", read("demo/index.html"));
        assertEquals("one", read("demo/js/app.js"));
        // The stored .lapp holds exactly the bytes that were sent.
        assertArrayEquals(first, Files.readAllBytes(new File(packages, "demo.lapp").toPath()));

        assertTrue(installZip("demo", zip("demo/index.html", "v2")).contains(" S01 "));
        assertEquals("v2", read("demo/index.html"));
        // The second zip has no js folder, so its absence shows the old tree was removed before
        // unpacking, not just overwritten.
        assertFalse(new File(lightApps, "demo/js").exists());
    }

    @Test
    public void installsFromDownloadUrlPostingTheUserAndToken() throws Exception {
        byte[] zip = zip("remote/index.html", "served");
        // Port 0 picks a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler answers 200 with the zip only for a POST with exactly this form body and the
        // token header. Any other request gets 403 with no body (length -1), and the install then
        // fails.
        server.createContext("/lapp", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean expected = "POST".equals(exchange.getRequestMethod())
                    && form.equals("userId=u1&lappId=id-remote&versionCode=2")
                    && "t0k".equals(exchange.getRequestHeaders().getFirst("X-UAS-AccessToken"));
            exchange.sendResponseHeaders(expected ? 200 : 403, expected ? zip.length : -1);
            if (expected) {
                exchange.getResponseBody().write(zip);
            }
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/lapp";
            assertTrue(install(params("remote", "downloadUrl", url)).contains(" S01 "));
            assertEquals("served", read("remote/index.html"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void badInstallRequestsAnswerAnError() throws Exception {
        JSONObject noLappId = params("demo", "appZipFile", "UEsFBg==");
        noLappId.remove("lappId");
        assertTrue(install(noLappId).contains(" F09 LightAppPlugin1 s传入的参数参数无效：lappId 不能为空。"));
        assertTrue(install(params("", "appZipFile", "UEsFBg==")).contains("s传入的参数参数无效：packageName 不能为空。"));
        // This request gives neither appZipFile nor downloadUrl.
        assertTrue(install(params("demo")).contains("s传入的参数无效：downloadUrl与appZipFile至少需要传入一项！"));
        // "A" alone is not valid Base64.
        assertTrue(install(params("demo", "appZipFile", "A")).contains("sBase64字符串无效！"));

        // An entry named ../outside.txt would land beside the lightApp folder if extracted as it
        // stands. The install must fail and leave no such file.
        assertTrue(installZip("evil", zip("../outside.txt", "x")).contains("s解压缩轻应用文件失败。"));
        assertFalse(new File(lightApps.getParentFile(), "outside.txt").exists());

        exec("LightAppPlugin", "moveLightApp", params("demo"));
        // An unknown action still gets an answer that names it.
        assertTrue(awaitAnswer().contains("sInvalid plugin action: moveLightApp"));
    }

    /**
     * Sends one {lappId, packageName} item per name. It parses the JSON object that follows the
     * bridge's message prefix, starting at the first brace.
     */
    private JSONObject recover(String... packageNames) throws Exception {
        JSONArray items = new JSONArray();
        for (String name : packageNames) {
            items.put(new JSONObject().put("lappId", "id-" + name).put("packageName", name));
        }
        exec("LightAppPlugin", "recoveryLightApp", items);
        String answer = awaitAnswer();
        return new JSONObject(answer.substring(answer.indexOf('{')));
    }

    @Test
    public void uninstallRemovesThePackageAndTheFolderWithItsFiles() throws Exception {
        installZip("demo", zip("demo/index.html", "v1", "demo/js/app.js", "one"));
        exec("LightAppPlugin", "uninstallLightApp", params("demo"));
        assertTrue(awaitAnswer().contains(" S01 "));
        assertFalse(new File(packages, "demo.lapp").exists());
        assertFalse(new File(lightApps, "demo").exists());
        // After the uninstall the package file is gone, so recovery lists the app among the
        // errors.
        assertEquals("id-demo", recover("demo").getJSONArray("errorInfo").getJSONObject(0).getString("app_code"));
    }

    @Test
    public void recoveryReportsWhatItFoundOrReExtractedAndWhatItCouldNot() throws Exception {
        installZip("kept", zip("kept/index.html", "k"));
        // packed exists only as a stored package and was never unpacked, so recovery must extract
        // it. broken's three bytes are not a zip.
        Files.write(new File(packages, "packed.lapp").toPath(), zip("packed/index.html", "p"));
        Files.write(new File(packages, "broken.lapp").toPath(), new byte[] {1, 2, 3});

        JSONObject result = recover("kept", "packed", "missing", "broken");
        // Success entries keep the request order and carry only app_code. missing and broken both
        // get error code "1", each with its own message.
        assertEquals("[{\"app_code\":\"id-kept\"},{\"app_code\":\"id-packed\"}]",
                result.getJSONArray("successInfo").toString());
        assertEquals("p", read("packed/index.html"));
        JSONArray errors = result.getJSONArray("errorInfo");
        assertEquals(2, errors.length());
        assertEquals("id-missing", errors.getJSONObject(0).getString("app_code"));
        assertEquals("轻应用：missing的原压缩文件不存在，请重新下载安装。", errors.getJSONObject(0).getString("errorMessage"));
        assertEquals("1", errors.getJSONObject(0).getString("errorCode"));
        assertEquals("轻应用：broken的原压缩文件无效，请重新下载安装。", errors.getJSONObject(1).getString("errorMessage"));
        assertEquals("1", errors.getJSONObject(1).getString("errorCode"));
    }
}
