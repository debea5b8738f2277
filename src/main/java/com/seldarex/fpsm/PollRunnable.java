package com.seldarex.fpsm;

/**
 * Reads the frame counter every pollInterval ms and keeps the frames per second.
 */
public class PollRunnable implements Runnable
{
	private final FPSMService service;

	public PollRunnable(FPSMService service)
	{
		this.service = service;
	}

	public void run()
	{
		if(!service.running || !service.readEnabled)
		{
			return;
		}
		
		service.pipeCountB = service.pipeCountA;
		service.pipeCountA = service.read();
		
		// The first reading only sets where the count starts.
		if(service.lastReading < 0)
		{
			service.readOffset = service.pipeCountA;
			service.pipeCountB = service.pipeCountA;
		}
		
		int rate = (service.pipeCountA - service.pipeCountB) * 1000 / service.pollInterval;
		service.readBuffer[service.bufferIndex] = rate;
		service.bufferIndex = (service.bufferIndex + 1) % service.readBuffer.length;
		service.lastReading = rate;
		
		service.handler.postDelayed(this, service.pollInterval);
	}
}
