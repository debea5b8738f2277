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
		
		service.previousPipeCount = service.pipeCount;
		service.pipeCount = service.read();
		
		// The first reading only sets where the count starts.
		if(service.lastReading < 0)
		{
			service.readOffset = service.pipeCount;
			service.previousPipeCount = service.pipeCount;
		}
		
		// The counter's rise over one poll is scaled to per second with integer division; for
		// example, 60 frames over a 1000 ms interval gives 60.
		int rate = (service.pipeCount - service.previousPipeCount) * 1000 / service.pollInterval;
		service.readBuffer[service.bufferIndex] = rate;
		// This is a ring of readings, and the index wraps to 0 after the last slot.
		service.bufferIndex = (service.bufferIndex + 1) % service.readBuffer.length;
		service.lastReading = rate;
		
		service.handler.postDelayed(this, service.pollInterval);
	}
}
