/*
 * Writes the toString text of each replicated message to a file, as a custom client the host
 * connector calls through RepraCustomClient. The host is expected to call setConfigProps to load
 * the properties, setLogger, then configureClient, and then sendEvent once per message.
 * configureClient reads only the Properties already loaded into _prop and fills the destination
 * fields that sendEvent then uses. Every log call goes through the private helpers, which print to
 * standard output when log.to.stdout is true or no logger has been set.
 */
import com.sybase.connector.repra.RepraCustomClient;
import com.sybase.connector.repra.logging.RaLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class GoransDummyRepConnectorClient implements RepraCustomClient
{
	/**
	 * Stays null until setLogger runs, and while it is null the logging helpers print to standard
	 * output.
	 */
	private RaLogger _logger = null;
	private String _propFile = null;
	/**
	 * Starts empty, so configureClient called without a prior setConfigProps takes the default for
	 * every setting.
	 */
	private Properties _prop = new Properties(); 
	private boolean _logToStdOut = false;
	
	// template=C:\temp\dirXXX\$\{dir\}_$\{name\}-$\{ts\}.$\{cnt\}.out
	private String _fileTemplate = null;
	private String _fileName     = null;
	private String _dirName      = null;
	/**
	 * When true, every message is appended to one file; when false, sendEvent creates a new file
	 * for each message.
	 */
	private boolean _singleFile  = true;

	private String getName()
	{
		return "GoransDummyRepConnectorClient";
	}

	/**
	 * Each helper passes the logger the message prefixed with getName(), but on the stdout path it
	 * prints only a level tag and msg.
	 */
	private void error(String msg)
	{
		String message = getName() + ": " + msg;
		
		if (_logToStdOut || _logger == null)
			System.out.println("ERROR - "+msg);
		else
			_logger.error(message);
	}

	private void error(String msg, Throwable t)
	{
		String message = getName() + ": " + msg;
		
		if (_logToStdOut || _logger == null)
			System.out.println("ERROR - "+msg);
		else
			_logger.error(message, t);
	}

	private void warn(String msg)
	{
		String message = getName() + ": " + msg;
		
		if (_logToStdOut || _logger == null)
			System.out.println("WARN - "+msg);
		else
			_logger.warn(message);
	}

	private void info(String msg)
	{
		String message = getName() + ": " + msg;
		
		if (_logToStdOut || _logger == null)
			System.out.println("INFO - "+msg);
		else
			_logger.info(message);
	}

	private void debug(String msg)
	{
		String message = getName() + ": " + msg;
		
		if (_logToStdOut || _logger == null)
			System.out.println("DEBUG - "+msg);
		else
			_logger.debug(message);
	}

	public void configureClient() throws Exception
	{
		info("Starting '"+getName()+"'.");
		
		String baseDir = "";
		// The default directory depends on the OS name: "c:\" on Windows and "/tmp/" everywhere
		// else.
		if (System.getProperty("os.name").startsWith("Windows"))
			baseDir = "c:\\";
		else
			baseDir = "/tmp/";

		_fileTemplate = _prop.getProperty("destination.file.template", null);
		_fileName     = _prop.getProperty("destination.file.name",     "GoransDummyRepConnectorClient.out");
		_dirName      = _prop.getProperty("destination.file.dir",      baseDir);
		// Only the word "true", in any case, selects single-file mode, so a value such as "yes"
		// gives one file per message.
		_singleFile   = _prop.getProperty("destination.file.single",   "true").equalsIgnoreCase("true");
        
		_logToStdOut  = _prop.getProperty("log.to.stdout", "false").equalsIgnoreCase("true");
        
		info("Properties file used '"+_propFile+"'.");
		info("Configuration: destination.file.template = "+_fileTemplate);
		info("Configuration: destination.file.name     = "+_fileName);
		info("Configuration: destination.file.dir      = "+_dirName);
		info("Configuration: destination.file.single   = "+_singleFile);
		info("Configuration: log.to.stdout             = "+_logToStdOut);
		
		// A missing or non-directory destination makes configureClient throw, so the host does not
		// go on to send events.
		File dir = new File(_dirName);
		if ( ! dir.isDirectory() )
		{
			String msg = "The config 'destination.dirName' does NOT exists, or is NOT a directory. Can't continue.";
			error(msg);
			throw new Exception(msg);
		}

		// The template is checked only when it is set. Each missing placeholder overwrites
		// problem, so if ${ts} and ${cnt} are both absent the thrown message names ${cnt}.
		if (_fileTemplate != null)
		{
			String problem = null;
			if (_fileTemplate.indexOf("${dir}") == -1)
				problem = "Prop 'destination.file.template' must contain '${dir}'.";
			if (_fileTemplate.indexOf("${name}") == -1)
				problem = "Prop 'destination.file.template' must contain '${name}'.";
			if (_fileTemplate.indexOf("${ts}") == -1)
				problem = "Prop 'destination.file.template' must contain '${ts}'.";
			if (_fileTemplate.indexOf("${cnt}") == -1)
				problem = "Prop 'destination.file.template' must contain '${cnt}'.";
			
			if (problem != null)
			{
				error("Problems with 'destination.file.template' property. It must contain all ${dir}, ${name}, ${ts} and ${cnt}. one/all of them is missing.");
				error(problem);
				throw new Exception(problem);
			}
		}
	}
	
    public boolean sendEvent( Object repmsg ) throws Exception 
	{
    	String filename = null;
    	BufferedWriter writer = null;
    	
    	// Probes counter values from 0 upward and stops at the first candidate name that does not
    	// exist. Without a template and with dir "/tmp", name "a", c=0, the name is "/tmp" +
    	// separator + "a.<millis>.0.out".
    	if ( ! _singleFile )
    	{
	    	for (int c=0; c<100000; c++)
	    	{
	    		if (_fileTemplate == null)
	    		{
	    			filename = _dirName + File.separator + _fileName + "." + System.currentTimeMillis() + "." + c + ".out";
	    		}
	    		else
	    		{
	    			// The timestamp is recomputed on each probe, so with a template the ts and cnt
	    			// parts can both change between candidates.
	    			String nowStr = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());

					filename = _fileTemplate;
	    			// String.replace substitutes every literal occurrence of each placeholder, not
	    			// only the first one.
	    			filename = filename.replace("${dir}",  _dirName);
	    			filename = filename.replace("${name}", _fileName);
	    			filename = filename.replace("${ts}",   nowStr);
	    			filename = filename.replace("${cnt}",  Integer.toString(c));
	    		}
	    		
				File f = new File(filename);
				if ( ! f.exists() )
				{
					break;
				}
	    	}
	    	
			// Opening with append false truncates the file, and the probe has found a name with no
			// existing file.
			writer = new BufferedWriter(new FileWriter(filename, false));
    	}
    	else
    	{
    		filename = _dirName + File.separator + _fileName;
			// The writer adds no separator, so in single-file mode consecutive messages are
			// appended directly after one another.
			writer = new BufferedWriter(new FileWriter(filename, true));
    	}
		
		try
		{
			System.out.println(getName() + ": sendEvent(): Writing message to file '"+filename+"'.");
			info("sendEvent(): Writing message to file '"+filename+"'.");
		
		
			debug("sendEvent(): repmsg.class='"+repmsg.getClass().getName()+"'.");
			debug("sendEvent(): repmsg='"+repmsg+"'.");
		

			writer.write(repmsg.toString());
			writer.flush();
		}
		finally
		{
			// The writer is closed even when write or flush throws, and the exception still
			// reaches the caller.
			writer.close();
		}

		// Returns true whenever no exception was thrown while opening or writing the file.
		return true;
    }

	public boolean isReady()
    {
		return true;
    }

	public void close()
    {
		debug("close()");
    }

	public void setLogger(RaLogger logger)
    {
		_logger = logger;
		
		debug("setLogger(): logger.class='"+logger.getClass().getName()+"'.");
		debug("setLogger(): logger='"+logger+"'.");
    }

	public String getConfigProps()
    {
	    return _propFile;
    }

	public void setConfigProps(String propFile)
    {
		loadPropFile(propFile);
    }
	
	/**
	 * A file that cannot be read is only logged, not thrown, and _prop is reset to empty, so
	 * configureClient then uses the defaults. _propFile keeps the path either way.
	 */
	private void loadPropFile(String propFile)
	{
		_propFile = propFile;
		try (FileInputStream in = new FileInputStream(propFile))
		{
			info("Loading prop file '"+_propFile+"'.");
			_prop = new Properties();
			_prop.load(in);
		}
		catch (IOException e) 
		{
			_prop = new Properties();
			error("Problems reading properties file '"+propFile+"'. Caught: "+e, e);
		}
	}

}
