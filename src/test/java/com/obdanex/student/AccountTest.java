package com.obdanex.student;

import static org.junit.Assert.assertEquals;

import com.obdanex.student.activity.MapMainActivity;

import org.junit.Test;

public class AccountTest extends ScreenTestBase {

	@Test
	public void logInOpensTheMapOfTheFirstDevice() {
		MapMainActivity map = login(PARENT, PASSWORD);
		assertEquals("小明的手表", text(map, R.id.tv_device_name));
	}
}
