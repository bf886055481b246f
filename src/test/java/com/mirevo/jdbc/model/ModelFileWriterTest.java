package com.mirevo.jdbc.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelFileWriterTest {
	@TempDir
	Path tmp;

	@Test
	void anXmlModelWithNoTablesConvertsToNothing() throws Exception {
		File f = new File(tmp.toFile(), "empty.odf.xml");
		try (Writer w = new FileWriter(f)) {
			w.write("<Tables></Tables>");
		}
		assertNull(ModelFileWriter.convertFile(f.getPath()));
		assertFalse(new File(tmp.toFile(), "empty.odf").exists());
	}
}
