#!/usr/bin/env bash
# Stand-in for the motor board, a device that is not rebuilt here. socat makes a pseudo-terminal
# pair and links one end as $PORT, a name Serial.list() scans (making the link needs root); the
# other end echoes every byte back to the sketch and appends it to $LOG.
PORT=${PORT:-/dev/ttyS99}
LOG=${LOG:-device.log}
exec socat PTY,link="$PORT",raw,echo=0 SYSTEM:"tee -a '$LOG'"
