package com.brinedor.antivirusnew.process2;

import android.content.Context;

import com.brinedor.antivirusnew.applock.LockInput;
import com.brinedor.antivirusnew.model.BatteryInfo;
import com.brinedor.antivirusnew.process.ProcessManagerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.brinedor.antivirusnew.process.ProcessManagerActivityTest.runService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RunningProcessHelpersTest {

    @Test
    public void batteryScreensGetEachRunningPackageWithItsCpuTicksAndTheNamesWithoutSystemOnes() {
        new ProcessManagerActivityTest().reset();
        Context context = RuntimeEnvironment.getApplication();
        LockInput.install("com.example.big", "Big");
        runService("com.example.big", (int) ProcessHandle.current().pid(), 0); // a live /proc/<pid>/stat
        runService("com.example.big:remote", 1, 0);
        runService("com.example.gone", Integer.MAX_VALUE, 0);
        runService("com.android.systemui", 2, 0);
        runService("com.example.launcher", 3, 0);
        runService("system", 4, 0);

        List<BatteryInfo> infos = RunningProcessInfos.getRunningProcessInfos(context);
        assertEquals(5, infos.size());
        assertEquals("Big", infos.get(0).name);
        assertTrue(infos.get(0).processTime > 0);
        assertEquals("com.example.gone", infos.get(1).name);
        assertEquals(0, infos.get(1).processTime);

        assertEquals(Arrays.asList("com.example.big", "com.example.gone"), RunningProcessNames.getRunningProcessNames(context));
    }
}
