-- Device message tables read by com.solrinix.sim.util.DBConnector.
CREATE TABLE IF NOT EXISTS Msg_SEQ (
	sbmc VARCHAR(64),
	sendMsg VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS Msg_ACK (
	sbmc VARCHAR(64),
	receiveMsg VARCHAR(255),
	responseMsg VARCHAR(255)
);
