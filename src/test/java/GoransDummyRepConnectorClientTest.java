/*
 * Checks the file-writing connector client by writing a properties file into a temporary
 * directory, configuring a client from it, sending string events and then inspecting what lands in
 * the out subdirectory. Each test builds a fresh client through configure, and JUnit gives each
 * test its own temporary directory, so no files or settings carry over between tests.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sybase.connector.repra.logging.RaLogger;

/**
 * Drives the client as stubs.RepConnectorHost does: setConfigProps, configureClient, sendEvent.
 */
public class GoransDummyRepConnectorClientTest
{
	/**
	 * JUnit injects a new directory before each test and deletes it afterwards.
	 */
	@TempDir
	Path _dir;

	private GoransDummyRepConnectorClient configure(RaLogger logger, String... props) throws Exception
	{
		Path propFile = _dir.resolve("client.properties");
		// Written first, so that a later line in props overrides it.
		List<String> lines = new ArrayList<String>();
		lines.add("destination.file.dir=" + _dir.resolve("out"));
		lines.addAll(Arrays.asList(props));
		Files.write(propFile, lines);
		// The out directory must exist before configureClient runs; the refusal test points
		// destination.file.dir elsewhere to see configuration fail.
		Files.createDirectories(_dir.resolve("out"));

		GoransDummyRepConnectorClient client = new GoransDummyRepConnectorClient();
		// A null logger leaves the client's own default in place.
		if (logger != null)
			client.setLogger(logger);
		client.setConfigProps(propFile.toString());
		client.configureClient();
		return client;
	}

	private String[] written()
	{
		// File.list gives no guaranteed order, so sorting makes names[0] and names[1] stable for
		// the tests that read them.
		String[] names = _dir.resolve("out").toFile().list();
		Arrays.sort(names);
		return names;
	}

	@Test
	public void singleFileAppendsEvents() throws Exception
	{
		GoransDummyRepConnectorClient client = configure(null, "destination.file.name=events.out");
		assertTrue(client.sendEvent("first"));
		assertTrue(client.sendEvent("second"));

		// In single-file mode both events go into one file with no separator, giving "first"
		// followed by "second".
		assertEquals("firstsecond", Files.readString(_dir.resolve("out").resolve("events.out")));
	}

	@Test
	public void fileForEachEventWithoutTemplate() throws Exception
	{
		GoransDummyRepConnectorClient client = configure(null, "destination.file.name=evt", "destination.file.single=false");
		client.sendEvent("first");
		client.sendEvent("second");

		String[] names = written();
		assertEquals(2, names.length);
		// Without a template, each name is expected to be the configured name, two numeric fields
		// and ".out", such as evt.12.0.out.
		for (String name : names)
			assertTrue(name.matches("evt\\.\\d+\\.\\d+\\.out"), name);
		assertEquals("firstsecond", Files.readString(_dir.resolve("out").resolve(names[0]))
			+ Files.readString(_dir.resolve("out").resolve(names[1])));
	}

	@Test
	public void fileForEachEventFollowsTemplate() throws Exception
	{
		GoransDummyRepConnectorClient client = configure(null, "destination.file.name=evt", "destination.file.single=false",
			"destination.file.template=${dir}/${name}-${ts}.${cnt}.out");
		client.sendEvent("first");

		String[] names = written();
		assertEquals(1, names.length);
		// ${ts} must expand to digits grouped 8_6_3, and ${cnt} to 0 for the first event.
		assertTrue(names[0].matches("evt-\\d{8}_\\d{6}_\\d{3}\\.0\\.out"), names[0]);
	}

	@Test
	public void configureRefusesMissingDirectoryAndIncompleteTemplate() throws Exception
	{
		// This line overrides the default directory with one that was never created.
		assertThrows(Exception.class, () -> configure(null, "destination.file.dir=" + _dir.resolve("nope")));

		Exception e = assertThrows(Exception.class, () -> configure(null, "destination.file.template=${dir}/${name}-${ts}.out"));
		// The error must name the placeholder that is missing from the template.
		assertTrue(e.getMessage().contains("${cnt}"), e.getMessage());
	}

	@Test
	public void logsThroughHostLoggerUnlessToStdout() throws Exception
	{
		List<String> logged = new ArrayList<String>();
		// Only info is overridden; other levels still print to standard output.
		RaLogger logger = new RaLogger()
		{
			public void info(String msg)
			{
				logged.add(msg);
			}
		};

		configure(logger, "destination.file.name=a").sendEvent("x");
		assertTrue(logged.stream().anyMatch(m -> m.startsWith("GoransDummyRepConnectorClient: sendEvent()")), logged.toString());

		logged.clear();
		configure(logger, "destination.file.name=b", "log.to.stdout=true").sendEvent("x");
		// With log.to.stdout=true, no sendEvent line may reach the host logger.
		assertTrue(logged.stream().noneMatch(m -> m.contains("sendEvent()")), logged.toString());
	}
}
