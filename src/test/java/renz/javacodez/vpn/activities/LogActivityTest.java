package renz.javacodez.vpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import fakenetvpn.com.xyruss.solution.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renz.javacodez.vpn.AppHost;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.shutdown();
    }

    private LogActivity open() {
        return (LogActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(), LogActivity.class));
    }

    private static String row(ListView list, int i) {
        return list.getAdapter().getItem(i).toString();
    }

    @Test
    public void opensWithDeviceAndVersionLines() {
        ListView list = open().findViewById(R.id.logList);
        assertTrue(row(list, 0).contains("Running on"));
        assertTrue(row(list, 1).contains("Version 1.0 Vcode 1"));
        assertEquals(5, list.getAdapter().getCount());
    }
}
