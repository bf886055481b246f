package guitools;

//shows the popup, then clears the choice's flag after a short delay
class showChoiceThread extends Thread
{
	DropdownCombo D;

	public showChoiceThread(DropdownCombo D)
	{
		this.D = D;
	}

	public void run()
		{
			D.showPopup();

			// Keeps the choice's opening flag set for 80 ms after the popup appears.
			try {sleep(80);}catch(InterruptedException ex) {}

			// The choice can be null, so check it before clearing the flag.
			if (D.choice != null)
				D.choice.opening = false;
		}
}
