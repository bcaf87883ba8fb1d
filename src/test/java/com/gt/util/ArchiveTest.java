/*
 * Writes byte blobs with DataOutputStream, big-endian, each string as an int length followed by
 * its UTF-8 bytes, and reads them back through Archive into AnalysisIndicator and
 * AnalysisFormularContent.
 */
package com.gt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.gt.trade.AnalysisFormularContent;
import com.gt.ui.charts.indicators.AnalysisIndicator;
import com.gt.ui.charts.indicators.SignalLine;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.charset.StandardCharsets;

public class ArchiveTest {

	/**
	 * JUnit builds a new instance for every test, so each test starts with an empty buffer.
	 */
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(bytes);

	private void writeString(String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(b.length);
		out.write(b);
	}

	private Archive archive() {
		Archive archive = new Archive();
		archive.setData(bytes.toByteArray());
		return archive;
	}

	@Test
	public void indicatorBlobReadsLinesByBarIndex() throws IOException {
		writeString("MA");
		out.writeInt(1);
		writeString("MA5");
		out.writeInt(0xFFFFFF00);
		out.writeInt(1);
		out.writeInt(2);
		out.writeInt(3);
		out.writeDouble(Double.NaN);
		out.writeDouble(1.5);
		// Three ints and three doubles follow the line's color; the asserts show all three values
		// kept at indexes 0 to 2, with 2.5 last, begin 1 and end 2.
		out.writeDouble(2.5);

		AnalysisIndicator indicator = AnalysisIndicator.obtain();
		indicator.read(archive());

		assertEquals("MA", indicator.id);
		SignalLine line = (SignalLine) indicator.lines.get(0);
		assertEquals(0xFFFFFF00, line.color);
		assertEquals(1, line.series.begin);
		assertEquals(2, line.series.end);
		assertEquals(2.5, (Double) line.series.values.get(2), 0);
		assertEquals(3, indicator.updateOffset(2));
	}

	@Test
	public void shortFormularContentThrowsUnderflowAfterWhatItRead() throws IOException {
		writeString("MACD");
		writeString("MACD");
		out.writeInt(1);
		out.writeInt(3);
		out.writeDouble(12);

		Archive archive = archive();
		archive.setByteOrder(false);
		AnalysisFormularContent content = new AnalysisFormularContent();
		try {
			content.read(archive);
			fail();
		} catch (BufferUnderflowException e) {
			// The blob ends after the first parameter, so read throws part-way through, and the
			// value it had already stored stays in parameters.
			assertEquals(12, content.parameters[0][0], 0);
		}
	}
}
