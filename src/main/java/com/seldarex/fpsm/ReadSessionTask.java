package com.seldarex.fpsm;

/**
 * Root command that runs the installed binary; the binary prints its process id,
 * then the service starts reading.
 */
public class ReadSessionTask extends com.stericson.a.c.a
{
	private final FPSMService service;

	public ReadSessionTask(FPSMService service, String path)
	{
		super(path);
		this.service = service;
	}

	@Override
	public void b(String output)
	{
		// Once a pid is taken, later output is ignored, so the loops are posted only once.
		if(service.readEnabled)
		{
			return;
		}
		try
		{
			service.applicationPID = Integer.parseInt(output.trim());
		}
		catch (NumberFormatException e)
		{
			// Not the process id.
			return;
		}
		// Both loops start here, and only after the pid is known.
		service.readEnabled = true;
		service.handler.post(service.pollRunnable);
		service.handler.post(service.displayRunnable);
	}

	@Override
	public void c(int exitCode)
	{
	}
}
