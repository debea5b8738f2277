package com.seldarex.fpsm;

/**
 * Root command that ends the binary by its process id; when it has run, the service stops
 * reading and closes and deletes the pipe.
 */
public class SessionCleanupTask extends com.stericson.a.c.a
{
	private final FPSMService service;

	public SessionCleanupTask(FPSMService service, String path)
	{
		// The command's words are hidden (StringCipher).
		super(path + FPSMActivity.KEY_3 + service.applicationPID);
		this.service = service;
	}

	@Override
	public void b(String output)
	{
	}

	@Override
	public void c(int exitCode)
	{
		// With both flags false, any loop run still pending returns without reposting.
		service.running = false;
		service.readEnabled = false;
		service.handler.removeCallbacks(service.pollRunnable);
		service.handler.removeCallbacks(service.displayRunnable);
		
		service.closeRead();
		service.deletePipe();
	}
}
