package jet.report.xls;

import jet.datastream.Communicator;

/**
 * A communicator met during an Excel export (the report, or a linked one) and the page number
 * at which its pages start.
 */
class CommuInfo {
    Communicator communicator;
    /**
     * The page number at which this communicator's pages start in the export.
     */
    int startPage;

    CommuInfo(Communicator communicator, int startPage) {
        this.communicator = communicator;
        this.startPage = startPage;
    }

    Communicator getCommunicator() {
        return communicator;
    }
}
