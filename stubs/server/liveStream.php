<?php
// Stand-in for the app's server, liveStream.php: answers every method the app's controllers call,
// keeping its data in a JSON file. Run it with PHP's built-in server as the router:
//   LIVESTREAM_DATA_DIR=/some/dir php -S 127.0.0.1:8765 stubs/server/liveStream.php
// The data dir (default stubs/server/data) holds data.json, copied from seed.json when missing,
// and the uploaded images, served under /uploads/.

$dataDir = getenv('LIVESTREAM_DATA_DIR') ?: __DIR__ . '/data';
$dataFile = $dataDir . '/data.json';
$base = 'http://' . $_SERVER['HTTP_HOST'] . '/';
$roles = ['10' => 'Admin', '3' => 'Teacher'];

$path = parse_url($_SERVER['REQUEST_URI'], PHP_URL_PATH);
if (strpos($path, '/uploads/') === 0) {
    $file = $dataDir . '/uploads/' . basename($path);
    if (!is_file($file)) {
        http_response_code(404);
        return true;
    }
    header('Content-Type: ' . (mime_content_type($file) ?: 'application/octet-stream'));
    readfile($file);
    return true;
}

if (!is_file($dataFile)) {
    @mkdir($dataDir, 0777, true);
    copy(__DIR__ . '/seed.json', $dataFile);
}
$db = json_decode(file_get_contents($dataFile), true);

function param($name) {
    return trim($_POST[$name] ?? $_GET[$name] ?? '');
}

function reply($data) {
    header('Content-Type: application/json');
    echo json_encode($data);
    exit;
}

function save() {
    global $db, $dataFile;
    file_put_contents($dataFile, json_encode($db, JSON_PRETTY_PRINT));
}

function imageURL($name) {
    global $base;
    return $name === '' ? '' : $base . 'uploads/' . $name;
}

// Keeps an uploaded file under a new name and returns that name, or $old when none was sent.
function upload($field, $old) {
    global $db, $dataDir;
    if (empty($_FILES[$field]) || $_FILES[$field]['error'] !== UPLOAD_ERR_OK) {
        return $old;
    }
    @mkdir($dataDir . '/uploads', 0777, true);
    $extension = strtolower(pathinfo($_FILES[$field]['name'], PATHINFO_EXTENSION)) ?: 'jpg';
    $name = 'image' . $db['nextID']['image']++ . '.' . preg_replace('/[^a-z0-9]/', '', $extension);
    move_uploaded_file($_FILES[$field]['tmp_name'], $dataDir . '/uploads/' . $name);
    return $name;
}

function userJSON($user) {
    return ['name' => $user['name'], 'userID' => $user['userID'], 'image' => imageURL($user['image']),
        'phoneNumber' => $user['phoneNumber'], 'address' => $user['address'], 'password' => $user['password']];
}

function roomJSON($room) {
    global $base;
    return ['roomID' => $room['roomID'], 'roomName' => $room['roomName'], 'roomDescription' => $room['roomDescription'],
        'roomURL' => $base . 'liveStream.php?method=room&roomID=' . $room['roomID'],
        'roomDatetime' => $room['roomDatetime'], 'isLive' => $room['isLive']];
}

function listReply($items) {
    reply(['count' => (string) count($items), 'data' => array_values($items)]);
}

function findIndex($list, $key, $value) {
    foreach ($list as $i => $item) {
        if ($item[$key] === $value) {
            return $i;
        }
    }
    return -1;
}

// Adds a user of the role, or updates the one named by userID, from the posted fields.
function saveUser($roleID, $isNew) {
    global $db, $roles;
    $name = param('name');
    $phone = param('phoneNumber');
    $password = param('password');
    $role = $roles[$roleID];
    if ($name === '' || $password === '') {
        reply(['result' => 'false', 'msg' => "$role name and password are required"]);
    }
    if (!preg_match('/^[0-9]{10}$/', $phone)) {
        reply(['result' => 'false', 'msg' => 'Phone number must have 10 digits']);
    }
    $index = $isNew ? -1 : findIndex($db['users'], 'userID', param('userID'));
    if (!$isNew && ($index < 0 || $db['users'][$index]['roleID'] !== $roleID)) {
        reply(['result' => 'false', 'msg' => "$role not found"]);
    }
    $other = findIndex($db['users'], 'phoneNumber', $phone);
    if ($other >= 0 && $other !== $index) {
        reply(['result' => 'false', 'msg' => 'Phone number already registered']);
    }
    if ($isNew) {
        $db['users'][] = ['userID' => (string) $db['nextID']['user']++, 'instituteID' => param('instituteID'),
            'roleID' => $roleID, 'image' => ''];
        $index = count($db['users']) - 1;
    }
    $user = &$db['users'][$index];
    $user['name'] = $name;
    $user['phoneNumber'] = $phone;
    $user['password'] = $password;
    $user['address'] = param('address');
    $user['gender'] = param('gender');
    $user['image'] = upload('image', $user['image']);
    save();
    reply(['result' => 'true', 'msg' => $role . ($isNew ? ' added successfully' : ' updated successfully')]);
}

function users($roleID) {
    global $db;
    $instituteID = param('instituteID');
    return array_map('userJSON', array_filter($db['users'], function ($user) use ($roleID, $instituteID) {
        return $user['roleID'] === $roleID && $user['instituteID'] === $instituteID;
    }));
}

function deleteUser($roleID, $field) {
    global $db;
    $index = findIndex($db['users'], 'userID', param($field));
    if ($index < 0 || $db['users'][$index]['roleID'] !== $roleID || $db['users'][$index]['instituteID'] !== param('instituteID')) {
        reply(['result' => 'false', 'msg' => 'Not found']);
    }
    array_splice($db['users'], $index, 1);
    save();
    reply(['result' => 'true', 'msg' => 'Deleted successfully']);
}

// Adds a room, or updates the one named by roomID, from the posted fields.
function saveRoom($isNew) {
    global $db;
    $name = param('roomName');
    if ($name === '' || param('roomDescription') === '') {
        reply(['result' => 'false', 'msg' => 'Room name and description are required']);
    }
    $index = $isNew ? -1 : findIndex($db['rooms'], 'roomID', param('roomID'));
    if (!$isNew && $index < 0) {
        reply(['result' => 'false', 'msg' => 'Room not found']);
    }
    if ($isNew) {
        $db['rooms'][] = ['roomID' => (string) $db['nextID']['room']++, 'instituteID' => param('instituteID'),
            'roomDatetime' => date('d-m-Y H:i:s'), 'isLive' => '0'];
        $index = count($db['rooms']) - 1;
    }
    $db['rooms'][$index]['roomName'] = $name;
    $db['rooms'][$index]['roomDescription'] = param('roomDescription');
    save();
    reply(['result' => 'true', 'msg' => $isNew ? 'Room created successfully' : 'Room updated successfully']);
}

$instituteID = param('instituteID');
$institute = $db['institutes'][$instituteID] ?? null;

switch (param('method')) {
    case 'login':
        $index = findIndex($db['users'], 'phoneNumber', param('username'));
        $user = $index < 0 ? null : $db['users'][$index];
        if ($user === null || $user['password'] !== param('password') || $user['roleID'] !== param('roleID')) {
            reply(['Result' => 'false', 'Login' => 'Invalid username, password or role']);
        }
        $userInstitute = $db['institutes'][$user['instituteID']];
        reply(['Result' => 'true', 'Login' => 'Login successful', 'data' => [
            'userID' => $user['userID'], 'username' => $user['phoneNumber'], 'image' => imageURL($user['image']),
            'name' => $user['name'], 'instituteID' => $user['instituteID'],
            'instituteName' => $userInstitute['instituteName'], 'instituteImage' => imageURL($userInstitute['instituteImage']),
            'role' => $roles[$user['roleID']], 'roleID' => $user['roleID']]]);
    case 'getInstituteDetails':
        reply(['data' => $institute === null ? null : [
            'instituteName' => $institute['instituteName'], 'instituteNumber' => $institute['instituteNumber'],
            'instituteAddress' => $institute['instituteAddress'], 'instituteImage' => imageURL($institute['instituteImage'])]]);
    case 'updateInstituteDetails':
        if ($institute === null) {
            reply(['result' => 'false', 'msg' => 'Institute not found']);
        }
        if (param('instituteName') === '' || param('instituteAddress') === '') {
            reply(['result' => 'false', 'msg' => 'Institute name and address are required']);
        }
        $db['institutes'][$instituteID] = array_merge($institute, ['instituteName' => param('instituteName'),
            'instituteAddress' => param('instituteAddress'), 'instituteImage' => upload('instituteImage', $institute['instituteImage'])]);
        save();
        reply(['result' => 'true', 'msg' => 'Institute details updated successfully']);
    case 'colorDetails':
        reply(['data' => ['startColor' => $institute['startColor'], 'endColor' => $institute['endColor']]]);
    case 'adminList':
        listReply(users('10'));
    case 'teacherList':
        listReply(users('3'));
    case 'addAdmin':
        saveUser('10', true);
    case 'updateAdmin':
        saveUser('10', false);
    case 'addTeacher':
        saveUser('3', true);
    case 'updateTeacher':
        saveUser('3', false);
    case 'deleteAdmin':
        deleteUser('10', 'adminID');
    case 'deleteTeacher':
        deleteUser('3', 'teacherID');
    case 'roomList':
        listReply(array_map('roomJSON', array_filter($db['rooms'], function ($room) use ($instituteID) {
            return $room['instituteID'] === $instituteID;
        })));
    case 'createRoom':
        saveRoom(true);
    case 'updateRoom':
        saveRoom(false);
    case 'deleteRoom':
        $index = findIndex($db['rooms'], 'roomID', param('roomID'));
        if ($index < 0 || $db['rooms'][$index]['instituteID'] !== param('instituteID')) {
            reply(['result' => 'false', 'msg' => 'Room not found']);
        }
        array_splice($db['rooms'], $index, 1);
        save();
        reply(['result' => 'true', 'msg' => 'Room deleted successfully']);
    case 'room':
        $index = findIndex($db['rooms'], 'roomID', param('roomID'));
        if ($index < 0) {
            http_response_code(404);
            exit('Room not found');
        }
        $name = htmlspecialchars($db['rooms'][$index]['roomName']);
        echo "<!DOCTYPE html><html><head><title>$name</title></head><body><h1>$name</h1><p>"
            . htmlspecialchars($db['rooms'][$index]['roomDescription']) . '</p><video id="stream" autoplay></video></body></html>';
        exit;
    default:
        reply(['result' => 'false', 'msg' => 'Unknown method']);
}
