/*
 * Checks both output forms for the same parameters: the local form is a push call with
 * single-quoted values in an object literal, the online form is the Base64 of the query string
 * toString gives.
 */
package com.cyratra.android.utils.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionalPageCommandsTest {

	@Test
	public void localAndOnlineFormsOfTheSameParameters() {
		OptionalPageCommands commands = new OptionalPageCommands(false);
		commands.addParameter("a", "1");
		commands.addParameter("b", "x");
		assertEquals("_taboola.push({a:'1',b:'x'});", commands.getCommandString());

		commands.setOnlineTemplate(true);
		// Base64 of "a=1&b=x", with the newline Base64.DEFAULT ends with.
		assertEquals("YT0xJmI9eA==\n", commands.getCommandString());
		assertEquals("a=1&b=x", commands.toString());
	}

	@Test
	public void noParametersGiveAnEmptyCommandInBothForms() {
		// With no parameters both forms return an empty string, not an empty call or encoding.
		assertEquals("", new OptionalPageCommands(false).getCommandString());
		assertEquals("", new OptionalPageCommands(true).getCommandString());
	}
}
