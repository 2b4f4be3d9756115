<?php
// A broken server for the tests (TestSupport.brokenServer): an error page in place of every reply.
http_response_code(500);
echo '<html><body>Internal Server Error</body></html>';
