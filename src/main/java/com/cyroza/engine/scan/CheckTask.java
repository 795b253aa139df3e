/*
 * Runs one of the engine's four checks on a pool thread, chosen by the type code given at
 * construction; nothing runs once the engine has been stopped.
 */
package com.cyroza.engine.scan;

final class CheckTask extends ScanTask {

	private int checkType = 0;
	public CheckTask(ScanEngine engine, int type) {
		super(engine);
		checkType = type;
	}

	@Override
	protected final void execute() {
		if (!engine.stopped) {
			switch (checkType) {
			case 1:
				engine.checkWifi();
				break;
			case 2:
				engine.checkArp();
				break;
			case 3:
				engine.checkSslStrip();
				break;
			case 4:
				engine.checkEvilDevice();
				break;
			// An unknown code runs nothing, yet ScanTask.run still counts the task down.
			default:
				break;
			}
			
		
		}
	}
}
