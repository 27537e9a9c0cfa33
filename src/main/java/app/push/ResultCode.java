package app.push;

/** What a received packet's header says (PushHelper.parsePacketHeader). */
public enum ResultCode {
    OK, SHORT, BAD_LENGTH, BAD_VERSION
}
