package com.utilities;

import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Logger of the listeners, over java.util.logging.
 * Messages take String.format arguments; debug is FINE and trace is FINEST.
 */
public class QALogger {

	private final Logger logger;

	private QALogger(Logger logger) {
		this.logger = logger;
	}

	public static QALogger getLogger(Class<?> clazz) {
		return new QALogger(Logger.getLogger(clazz.getName()));
	}

	private void log(Level level, Throwable thrown, String message, Object... args) {
		if (logger.isLoggable(level)) {
			logger.logp(level, logger.getName(), null, args.length == 0 ? message : String.format(message, args), thrown);
		}
	}

	public void info(String message, Object... args) {
		log(Level.INFO, null, message, args);
	}

	public void error(String message, Object... args) {
		log(Level.SEVERE, null, message, args);
	}

	public void debug(String message, Object... args) {
		log(Level.FINE, null, message, args);
	}

	public void debug(Throwable thrown, String message, Object... args) {
		log(Level.FINE, thrown, message, args);
	}

	public void warn(Throwable thrown, String message, Object... args) {
		log(Level.WARNING, thrown, message, args);
	}

	public void trace(String message, Object... args) {
		log(Level.FINEST, null, message, args);
	}

	public boolean isTraceEnabled() {
		return logger.isLoggable(Level.FINEST);
	}

	/**
	 * Logs the message at debug level between two lines of the given char.
	 */
	public void debugBanner(char c, String message) {
		String line = String.valueOf(c).repeat(message.length());
		debug(line + "\n" + message + "\n" + line);
	}
}
