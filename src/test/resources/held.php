<?php
// The server stand-in with its replies held while the file "hold" is in its data dir
// (TestSupport.holdReplies), as a slow connection would hold them.
while (file_exists(getenv('LIVESTREAM_DATA_DIR') . '/hold')) {
    usleep(20000);
}
require __DIR__ . '/../../../stubs/server/liveStream.php';
